package com.talvivan.rcp;

/**
 * Implemented by the SDK's caller; RcpApi reports the Bluetooth transport's discovery, bonding and
 * link changes.
 */
public interface iBluetoothEvent
{
	public abstract void onDiscovering();
	public abstract void onDiscoveredAndConnecting();
	public abstract void onDiscoveredAndNotFound();
	public abstract void onDisconnected();
	public abstract void onNotFaired();
	public abstract void onFairing();
}
