/*
 * Callbacks that receive a chosen Bluetooth device or a dismissal, each tagged with the requester
 * string.
 */
package com.privavex.smartwhiskyn.activity;

import android.bluetooth.BluetoothDevice;

public interface IActivity_Bluetooth
{
	public void onBluetoothDeviceReturn(BluetoothDevice device, String requester);
	public void onBluetoothDismiss(String requester);
}
