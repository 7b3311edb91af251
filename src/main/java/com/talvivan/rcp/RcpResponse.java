/*
 * Turns received reader frames into iRcpEvent callbacks. The listener from
 * getOnBytesAvailableListener widens each byte to an int and drops frames that fail the CRC,
 * except for the PR9000 target. It then logs the frame and hands it to the parser for the target.
 * Each parser reads the payload length from indexes 3 and 4, copies the payload and calls the
 * callback chosen by the code at index 2. setRcpEvent must be called before data arrives, since
 * dispatch uses mRcpEvent without a null check.
 */
package com.talvivan.rcp;

import android.util.Log;

import com.talvivan.common.OnBytesAvailableListener;
import com.talvivan.common.ReaderIo;

public class RcpResponse 
{
	public 	iRcpEvent mRcpEvent;

	private targetType mTarget = null;


	public static enum targetType { PR9000, PR9200 }

	public RcpResponse(targetType target) 
	{
		mTarget = target;
	}
		
    public OnBytesAvailableListener getOnBytesAvailableListener()
    {
        return mListener;
    }

	public void setRcpEvent(iRcpEvent e)
	{
		mRcpEvent = e;
	}	

	private OnBytesAvailableListener mListener = new OnBytesAvailableListener()
	{
		@Override
		public void onBytesAvailable(byte[] rxData)
		{
			int rcv[] = new int [rxData.length];
			for(int i=0; i<rcv.length; i++) 
			{
				// Widening keeps the sign, so 0xC8 becomes -56. Later code masks with 0xff where
				// it needs 0 to 255.
				rcv[i] = rxData[i];
			}

			if( mTarget != targetType.PR9000 ) 
			{
				// PR9000 frames skip this CRC check.
				if ( RcpLib.Chk_CRC(rcv) == false ) 
				{	// crc error
					Log.i("RCPRsp", "crc_error");
					return;
				}
			}

			try
			{
				// A logging failure is printed and ignored, so the frame is still parsed.
				ReaderIo.log_write(ReaderIo.logType.RSP, rxData, rxData.length);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			switch(mTarget) 
			{
			case PR9000:
				parse9000RxData(rcv);
				break;
			default:
				parse9200RxData(rcv);
				break;
			}
		}
	};

	public void parse9200RxData(int[] rcv)
	{
		if (rcv == null || rcv.length < 5)
			return;
		// Big-endian length: bytes 0x01 and 0x02 give 258. The masks undo the sign left by
		// widening.
		int paylord_length = ((rcv[3] & 0xff)<<8) | (rcv[4] & 0xff);
		// Frames shorter than the header, or than the length they claim, are dropped silently;
		// this also keeps the copy below in bounds.
		if (paylord_length > rcv.length - 5)
			return;
		byte code = (byte) rcv[2];
		int dest[] = new int [paylord_length];
		System.arraycopy(rcv, 5, dest, 0, paylord_length);
		double rfin_i_dbm, rfin_q_dbm;
		double rssi_i,rssi_q,gain_i,gain_q;
		double rfin_i_peak, rfin_q_peak;
		int rssi;
		switch (code)
		{
		case (byte) 0x82:
		case (byte) 0xAB:
		case (byte) 0xB2:
		case (byte) 0xD2:
		case (byte) 0xD3:
		case (byte) 0x07:
		case (byte) 0x0c:
		case (byte) 0x0e:
		case (byte) 0x12:
		case (byte) 0x14:
		case (byte) 0x17:
		case (byte) 0x31:
		case (byte) 0x33:
		case (byte) 0x35:
		case (byte) 0x37:
		case (byte) 0x46:
		case (byte) 0x48:
		case (byte) 0x65:
			// All of these codes are reported through one success callback with the raw payload.
			mRcpEvent.onSuccessReceived(dest);
			break;
		case (byte) 0x84:
			mRcpEvent.onAuthenticat(dest);
			break;
		case (byte) 0xAA:
			mRcpEvent.onBeepStateReceived(dest);
			break;
		case (byte) 0xAD:
			mRcpEvent.onTestFerPacketReceived(dest);
			break;
		case (byte) 0xB3:
			mRcpEvent.onTxPowerLevelReceived(dest);
			break;
		case (byte) 0xB7:
			mRcpEvent.onTempReceived(dest);
			break;
		case (byte) 0xC5:
			mRcpEvent.onRssiReceived(dest);
			break;
		case (byte) 0xD4:
			mRcpEvent.onRegistryItemReceived(dest);
			break;
		case (byte) 0xDD:
			mRcpEvent.onAdcReceived(dest);
			break;
		case (byte) 0xff:
			mRcpEvent.onFailureReceived(dest);
			break;
		case (byte) 0x03:
			mRcpEvent.onReaderInfoReceived(dest);
			break;
		case (byte) 0x06:
			mRcpEvent.onRegionReceived(dest);
			break;
		case (byte) 0x08:
			mRcpEvent.onResetReceived(dest);
			break;
		case (byte) 0x0b:
			mRcpEvent.onSelectParamReceived(dest);
			break;
		case (byte) 0x0d:
			mRcpEvent.onQueryParamReceived(dest);
			break;
		case (byte) 0x11:
			mRcpEvent.onChannelReceived(dest);
			break;
		case (byte) 0x13:
			mRcpEvent.onFhLbtReceived(dest);
			break;
		case (byte) 0x22:
			mRcpEvent.onTagReceived(dest);
			break;
		case (byte) 0x23:
			//i_rssi  q_rssi  i_gain  q_gain   분리
			if (paylord_length < 4)
				break;
			rssi_i = dest[paylord_length-4] & 0xff;
			rssi_q = dest[paylord_length-3] & 0xff;
			gain_i = dest[paylord_length-2] & 0xff;
			gain_q = dest[paylord_length-1] & 0xff;

			// Worked example: with rssi_i = rssi_q = 100 and both gains 0, each channel gives 40 -
			// 63 = -23 dBm. That is a peak of about 0.0708 each and a combined magnitude of about
			// 0.1001, whose 20·log10 of about -19.99 the int cast truncates to -19.
			rfin_i_dbm = ( (20)*Math.log10(rssi_i) - gain_i - 33 - 30 );
			rfin_q_dbm = ( (20)*Math.log10(rssi_q) - gain_q - 33 - 30 );
			rfin_i_peak = Math.pow(10, rfin_i_dbm/20);
			rfin_q_peak = Math.pow(10, rfin_q_dbm/20);
			// A zero RSSI byte makes log10 return negative infinity. If both bytes are zero, the
			// int cast yields Integer.MIN_VALUE.
			rssi = (int) ((20)*Math.log10(Math.sqrt((Math.pow(rfin_i_peak, 2) + Math.pow(rfin_q_peak,2 )))));
			// The tag data passed on excludes the four trailing bytes.
			int dest_origin[] = new int [paylord_length-4];
			System.arraycopy(dest, 0, dest_origin, 0, paylord_length-4);
			mRcpEvent.onTagWithRssiReceived(dest_origin,rssi);
			break;
		case (byte) 0x29:
			mRcpEvent.onTagMemoryReceived(dest);
			break;
		case (byte) 0x2a:
			mRcpEvent.onTagMemoryLongReceived(dest);
			break;
		case (byte) 0x30:
			mRcpEvent.onHoppingTableReceived(dest);
			break;
		case (byte) 0x32:
			mRcpEvent.onModulationParamReceived(dest);
			break;
		case (byte) 0x34:
			mRcpEvent.onAnticolParamReceived(dest);
			break;
		// Unknown codes are ignored here.
		default:
			break;
		}
	}


	public void parse9000RxData(int[] rcv)
	{
		if (rcv == null || rcv.length < 5)
			return;
		int paylord_length = ((rcv[3] & 0xff)<<8) | (rcv[4] & 0xff);
		if (paylord_length > rcv.length - 5)
			return;
		byte code = (byte) rcv[2];
		int dest[] = new int [paylord_length];
		System.arraycopy(rcv, 5, dest, 0, paylord_length);
		switch (code)
		{
		case 0x01:
			// dest is replaced by a new three-element array, so a reset answer also raises an ADC
			// event carrying {90, 0, 100}.
			mRcpEvent.onResetReceived(dest);
			dest = new int[3];
			dest[0] = 90;
			dest[2] = 100;
			mRcpEvent.onAdcReceived(dest);
			break;
		case (byte) 0xAA:
			mRcpEvent.onChannelReceived(dest);
			break;
		case (byte)0xAB:
		case (byte)0xB0:
		case (byte)0xB2:
		case 0x07:
		case 0x0c:
		case 0x0e:
		case 0x14:
		case 0x27:
		case 0x28:
			mRcpEvent.onSuccessReceived(dest);
			break;
		case (byte) 0x03:
			mRcpEvent.onReaderInfoReceived(dest);
			break;
		case (byte) 0x06:
			mRcpEvent.onRegionReceived(dest);
			break;
		case (byte) 0x0b:
			mRcpEvent.onSelectParamReceived(dest);
			break;
		case (byte) 0x0d:
			mRcpEvent.onQueryParamReceived(dest);
			break;
		case (byte) 0xE9:
			{
				// print the zero-terminated text carried in the payload
				System.out.println();
				StringBuilder s = new StringBuilder(paylord_length);
				// Stops at the first zero or at the payload end, so text without a terminator
				// still ends.
				for (int i=0; i<paylord_length && dest[i] != 0; i++)
					s.append((char) dest[i]);
				System.out.println(s.toString());
				mRcpEvent.onResetReceived(dest);
			}
			break;
		case (byte) 0x22:
			if (paylord_length < 2)
				break;
			// Tag data drops the last two payload bytes; a payload under two bytes raises no
			// event.
			dest = new int[paylord_length - 2];
			System.arraycopy(rcv,5,dest,0,dest.length);
			mRcpEvent.onTagReceived(dest);
			break;
		case (byte) 0xec: //get adc input
			// The payload is not read, and a fixed {1, 0, 100} is reported instead.
			dest = new int[3];
			dest[0] = 1;
			dest[2] = 100;
			mRcpEvent.onAdcReceived(dest);
			break;
		case (byte)0xFF:
			mRcpEvent.onFailureReceived(dest);
			break;
		default:
			System.out.println();
			System.out.printf("Unknown Command: ");
			// Dumps the whole frame, header included. The cast back to byte makes %02X print two
			// digits even for widened negative values.
			for(int i=0; i<rcv.length; i++) {
				System.out.printf("%02X ", (byte)rcv[i]);
			}
			System.out.println();
			break;
		}
	}

}
