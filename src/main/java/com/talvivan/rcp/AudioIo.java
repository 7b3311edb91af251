package com.talvivan.rcp;

import java.util.Arrays;

import com.talvivan.audio.audioReceiver;
import com.talvivan.audio.audioTransmitter;
import com.talvivan.common.OnBytesAvailableListener;
import com.talvivan.common.ReaderIo;

/**
 * The reader on the headset jack: commands are modulated onto the audio output, and replies are
 * decoded from the microphone input. Plug changes reach the caller through RcpApi.onReceive.
 */
public class AudioIo extends ReaderIo
{
	private final audioTransmitter mTransmitter = new audioTransmitter();
	private final audioReceiver mReceiver = new audioReceiver();

	public AudioIo(iAudioEvent audioEvent)
	{
	}

	/**
	 * Returns once the output thread has taken every byte.
	 */
	@Override
	public void TransmitData(byte[] data, int length) throws RcpException
	{
		mTransmitter.modulator(Arrays.copyOf(data, length));
	}

	@Override
	public void setOnBytesAvailableListener(OnBytesAvailableListener listener)
	{
		mReceiver.registerBytesAvailableListener(listener);
	}

	@Override
	public void open() throws RcpException
	{
		mTransmitter.start();
		mReceiver.start();
	}

	@Override
	public void close() throws RcpException
	{
		mTransmitter.stop();
		mReceiver.stop();
	}
}
