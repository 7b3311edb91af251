package com.talvivan.rcp;

/**
 * Implemented by the SDK's caller; RcpApi reports headset plug changes of the audio transport.
 */
public interface iAudioEvent
{
	public abstract void onPlugged(boolean plugged);
}
