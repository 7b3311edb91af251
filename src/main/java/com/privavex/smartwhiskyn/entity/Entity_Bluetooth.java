/*
 * Pairs a BluetoothDevice with a flag telling whether it was discovered. The flag is false unless
 * it is passed to the three-argument constructor or set later.
 */
package com.privavex.smartwhiskyn.entity;

import android.bluetooth.BluetoothDevice;

public class Entity_Bluetooth {
	private BluetoothDevice BT_DEVICE;
	private boolean IS_DISCOVERED = false;

	public Entity_Bluetooth() {

	}

	public Entity_Bluetooth(BluetoothDevice device) {
		this.BT_DEVICE = device;

		this.IS_DISCOVERED = false;
	}
	
	/**
	 * Marks the device as discovered when isScannded is true.
	 */
	public Entity_Bluetooth(BluetoothDevice device, boolean isScannded) {
		this.BT_DEVICE = device;

		this.IS_DISCOVERED = isScannded;
	}

	public BluetoothDevice getBT_DEVICE() {
		return BT_DEVICE;
	}

	public void setBT_DEVICE(BluetoothDevice bT_DEVICE) {
		BT_DEVICE = bT_DEVICE;
	}

	public boolean isIS_DISCOVERED() {
		return IS_DISCOVERED;
	}

	public void setIS_DISCOVERED(boolean iS_DISCOVERED) {
		IS_DISCOVERED = iS_DISCOVERED;
	}

}
