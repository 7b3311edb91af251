/*
 * Routes reader I/O over an SD-card transceiver that is static and shared by every SdIo instance.
 * open finds the card path and starts the transceiver, and refuses to run again while the shared
 * flag is set. close stops the transceiver and clears the flag, which allows open again.
 */
package com.talvivan.rcp;

import com.talvivan.common.OnBytesAvailableListener;
import com.talvivan.common.ReaderIo;
import com.talvivan.sd.PhoneInfo;
import com.talvivan.sd.SdTransceiver;

public class SdIo extends ReaderIo
{
	static SdTransceiver mSd = new SdTransceiver();
	private static boolean opened = false;
	
	
	@Override
	public void TransmitData(byte[] data, int length) throws RcpException
	{
		mSd.Send(data, length);
	}
	
	@Override
	public void setOnBytesAvailableListener(OnBytesAvailableListener listener)
	{
		mSd.registerBytesAvailableListener(listener);
	}

	@Override
    public void open() throws RcpException 
    {   
	    if (opened) 
	    {
	        throw new RcpException("fail: already opened", (byte) -14);
	    }
	    
	    PhoneInfo phoneInfo = new PhoneInfo();
	    String path = phoneInfo.getuSDPath();
	    // A missing path and a failed start both fail with reason -14, but with different
	    // messages, so the message tells which step failed.
	    if (path == null) 
	    {
	        throw new RcpException("Fail: No SD card(2). Reboot your phone.", (byte) -14);
	    }
	    
	    boolean started = mSd.onStartRFID(path);
	    if(!started)
	    {
	    	throw new RcpException("Fail: No SD card(1). Reboot your phone.", (byte) -14);
	    }
	    else
	    	opened = true;
    }

	@Override
	public void close() throws RcpException
	{
		mSd.onStop();
		opened = false;
	}

	public void setFilter(boolean enable)
	{
	}

	public void setThreshold(int val)
	{
	}

	public void startCaptureWave(String filePath)
	{
	}

	public void stopCaptureWave()
	{
	}
}
