/*
 * Callbacks for replies from the reader, one for each kind of reply, such as tags, tag memory,
 * settings, test results and success or failure. Each callback gets the reply's payload as an int
 * array. Only onTagWithRssiReceived takes a second value, the RSSI. An implementation must supply
 * every callback, even for replies it does not use.
 */
package com.talvivan.rcp;

/**
 * Implemented by the SDK's caller; RcpResponse hands each reply's payload to the callback of its
 * code.
 */
public interface iRcpEvent
{
	public abstract void onSuccessReceived(int[] data);
	public abstract void onFailureReceived(int[] data);
	public abstract void onAuthenticat(int[] data);
	public abstract void onBeepStateReceived(int[] data);
	public abstract void onTestFerPacketReceived(int[] data);
	public abstract void onTxPowerLevelReceived(int[] data);
	public abstract void onTempReceived(int[] data);
	public abstract void onRssiReceived(int[] data);
	public abstract void onRegistryItemReceived(int[] data);
	public abstract void onAdcReceived(int[] data);
	public abstract void onReaderInfoReceived(int[] data);
	public abstract void onRegionReceived(int[] data);
	public abstract void onResetReceived(int[] data);
	public abstract void onSelectParamReceived(int[] data);
	public abstract void onQueryParamReceived(int[] data);
	public abstract void onChannelReceived(int[] data);
	public abstract void onFhLbtReceived(int[] data);
	public abstract void onTagReceived(int[] data);
	public abstract void onTagWithRssiReceived(int[] data, int rssi);
	public abstract void onTagMemoryReceived(int[] data);
	public abstract void onTagMemoryLongReceived(int[] data);
	public abstract void onHoppingTableReceived(int[] data);
	public abstract void onModulationParamReceived(int[] data);
	public abstract void onAnticolParamReceived(int[] data);
}
