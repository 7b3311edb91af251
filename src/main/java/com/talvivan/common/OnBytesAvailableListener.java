package com.talvivan.common;

/**
 * Receives each whole frame a transport reads from the reader.
 */
public interface OnBytesAvailableListener
{
	public abstract void onBytesAvailable(byte[] rxData);
}
