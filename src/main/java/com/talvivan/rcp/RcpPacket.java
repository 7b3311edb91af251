/*
 * Builds and checks RCP frames in one shared, reusable byte buffer. A frame is laid out as
 * preamble 0xbb, type, code, a two-byte payload length, the payload from index 5, end mark 0x7e
 * and a two-byte CRC. To send, call startEncodePacket, let the caller write the payload into
 * packet, then call endEncodePacket. A received frame goes through checkValidPacket, then through
 * checkExpectedResponse or checkExpectedNotification. Every caller of getInstance shares the same
 * buffer and length fields, so one encode or check must finish before the next begins.
 */
package com.talvivan.rcp;

public class RcpPacket 
{
	/**
	 * Five header bytes, one end mark and two CRC bytes; the buffer always holds this many bytes
	 * beyond max_payload_len.
	 */
	private static final int PACKET_LEN_EXCLUDING_PAYLOAD = 8;

	public static final int PAYLOAD_INDEX = 5;

	/**
	 * The private constructor allows no other instance, so all users share this buffer.
	 */
	public static final RcpPacket INSTANCE = new RcpPacket();

    private int max_payload_len;

    protected int payload_len;

    /**
     * Frame length in bytes, set by checkPacketSize: payload + 8 with a CRC, payload + 6 without.
     */
    protected int packet_len;
    
    protected byte[] packet;
    
	private RcpPacket()
	{ 
		max_payload_len = 256; //initial space for 256bytes payload
        // 256 + 8 = 264 bytes, room for a 256-byte payload with the full frame around it.
        packet = new byte[max_payload_len + PACKET_LEN_EXCLUDING_PAYLOAD];
	}


	public static RcpPacket getInstance() 
	{
		return INSTANCE;
	}

	
	private byte getPreamble()
	{
		return packet[0];
	}

	private byte getType()
	{
		return packet[1];
	}

	private byte getCode()
	{
		return packet[2];
	}


	private byte getEndMask()
	{
		// The end mark sits right after the payload, at index 15 for a 10-byte payload.
		// payload_len must already describe the frame in the buffer.
		return packet[PAYLOAD_INDEX + payload_len];
	}


	private int getUCRC16() throws RcpException
	{
		// The two CRC bytes follow the end mark, at indexes 16 and 17 for a 10-byte payload.
		return RcpLib.convertByteArrayToInt(packet, PAYLOAD_INDEX + payload_len + 1, 2); 
	}


	/*
	 * to reduce memory re-allocation, max_payload_len is max payload length ever used.
	 */
	public void checkPacketSize(int payload_len, boolean crc)
	{
		// The buffer only grows, and the new array drops every earlier byte, so this must run
		// before any byte of the frame is written.
		if (payload_len > max_payload_len)
		{
			max_payload_len = payload_len;
			packet = new byte[payload_len + PACKET_LEN_EXCLUDING_PAYLOAD];
		}

		this.payload_len = payload_len;
		// Example: a payload of 10 gives packet_len 18 with a CRC (5 header + 10 + end mark + 2
		// CRC) and 16 without.
		if (crc)
			packet_len = payload_len + PAYLOAD_INDEX + 3;
		else
			packet_len = payload_len + PAYLOAD_INDEX + 1;
	}

	public void startEncodePacket(byte type, byte code, int payload_len, boolean crc) throws RcpException
	{
		checkPacketSize(payload_len, crc);

		packet[0] = (byte) 0xbb;  // preamble (1byte)
		packet[1] = type;         // type (1byte)
		packet[2] = code;         // code (1byte)
		// The length goes into indexes 3 and 4, and the payload itself is left for the caller to
		// write from PAYLOAD_INDEX.
		RcpLib.convertIntToByteArray(payload_len, packet, 3, 2); //payload length (2byte)
		packet[PAYLOAD_INDEX + payload_len] = 0x7e; //end mark (1byte)
	}

	public void endEncodePacket() throws RcpException
	{
		// The CRC is computed from this packet, so this must run after the payload is written. It
		// lands just after the end mark.
		RcpLib.convertIntToByteArray (RcpLib.calculateCRC(this), packet, PAYLOAD_INDEX + payload_len + 1, 2);
	}


	private void checkValidPayloadFormat0(int payload_len) throws RcpException
	{
		// Format 0 requires a payload of exactly the given size; code 0x13, for example, needs 11
		// bytes.
		if (this.payload_len != payload_len)
		{
			throw new RcpException("invalid packet format", (byte) 3);
		}
	}

	private void checkValidPayloadFormat1() throws RcpException
	{
		// Format 1 requires a single payload byte equal to zero.
		if (payload_len != 1 || packet[PAYLOAD_INDEX] != 0)
		{
			throw new RcpException("invalid packet format", (byte) 3);
		}
	}

	/**
	 * Byte 10 is payload byte 5, the mask length: plus 7 it must equal the payload length. Byte 11
	 * is payload byte 6, the truncate byte: its low seven bits must be clear, so it is 0x00 or 0x80.
	 */
	private void checkValidPayloadFormat2() throws RcpException
	{
		if ((RcpLib.covertUShorttoInt(packet[10]) + 7 != payload_len) || (packet[11] & 0x7f) != 0)
		{
			throw new RcpException("invalid packet format", (byte) 3);
		}
	}


	private void checkValidPayloadFormat3() throws RcpException
	{
		// Format 3 requires two payload bytes, and the second must have its low three bits clear:
		// 0x08 passes and 0x09 fails.
		if (payload_len != 2 || (packet[PAYLOAD_INDEX + 1] & 7) != 0)
		{
			throw new RcpException("invalid packet format", (byte) 3);
		}
	}


	private void checkValidPayloadFormat4() throws RcpException
	{
		// Format 4: the first payload byte, as converted by RcpLib, counts the bytes after it. A
		// first byte of 5 needs a 6-byte payload.
		if (payload_len != RcpLib.covertUbytetoInt(packet[PAYLOAD_INDEX]) + 1)
		{
			throw new RcpException("invalid packet format", (byte) 3);
		}
	}
	private void checkValidPayloadFormat5() throws RcpException
	{
		// Format 5 requires a single payload byte of 0x1f.
		if (payload_len != 1 || packet[PAYLOAD_INDEX] != 0x1f)
		{
			throw new RcpException("invalid packet format", (byte) 3);
		}
	}


	public void checkValidPacket() throws RcpException
	{
		// Relies on payload_len having been set beforehand, because it locates the end mark and
		// the CRC. Framing is checked first, so a bad frame reports reason 3 before the CRC
		// (reason 4) is compared.
		if (getPreamble() != (byte) 0xbb
				|| (getType() != 0 && getType() != 1 && getType() != 2)
				|| getEndMask() != (byte) 0x7e)
		{
			throw new RcpException("invalid packet format", (byte) 3);
		}

		if (getUCRC16() != RcpLib.calculateCRC(this))
		{
			throw new RcpException("invalid packet: CRC mismatch", (byte) 4);
		}

		// Type 0 frames skip every payload rule. Codes not listed below, and those marked as
		// unchecked, also pass without a payload check.
		if (getType() == 0) return;
		try  
		{
			if (getCode() == (byte) 0x01)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x03)
			{
				// no payload check
			}
			else if (getCode() == (byte) 0x06)
				checkValidPayloadFormat0(1);
			else if (getCode() == (byte) 0x07)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x08)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x0b)
				checkValidPayloadFormat2();
			else if (getCode() == (byte) 0x0c)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x0d)
				checkValidPayloadFormat3();
			else if (getCode() == (byte) 0x0e)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x11)
				checkValidPayloadFormat0(2);
			else if (getCode() == (byte) 0x12)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x13)
				checkValidPayloadFormat0(11);
			else if (getCode() == (byte) 0x14)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0xB3) 
				checkValidPayloadFormat0(2);
			else if (getCode() == (byte) 0xB2) 
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x17) 
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x22)
			{
				// no payload check
			}
			else if (getCode() == (byte) 0x24)
			{
				// no payload check
			}
			else if (getCode() == (byte) 0x27)
			{
				// One code, two payload shapes: type 1 needs format 1 and type 2 needs format 5.
				// Other types pass.
				if (getType() == 1)
					checkValidPayloadFormat1();
				else if (getType() == 2)
					checkValidPayloadFormat5();
			}
			else if (getCode() == (byte) 0x28)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x29)
			{
				// no payload check
			}
			else if (getCode() == (byte) 0x30)
				checkValidPayloadFormat4();
			else if (getCode() == (byte) 0x31)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x32)
				checkValidPayloadFormat0(4);
			else if (getCode() == (byte) 0x33)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x34)
				checkValidPayloadFormat0(1);
			else if (getCode() == (byte) 0x35)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x36)
			{
				// Same split by type as code 0x27.
				if (getType() == 1)
					checkValidPayloadFormat1();
				else if (getType() == 2)
					checkValidPayloadFormat5();
			}
			else if (getCode() == (byte) 0x37)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x46)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x47)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x48)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x65) 
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0x82)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0xb7)
				checkValidPayloadFormat0(1);
			else if (getCode() == (byte) 0xc5)
				checkValidPayloadFormat0(2);
			else if (getCode() == (byte) 0xd2)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0xd3)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0xd4) 
			{
				// no payload check
			}
			else if (getCode() == (byte) 0xd8) 
			{
				// no payload check
			}
			else if (getCode() == (byte) 0xd9)
				checkValidPayloadFormat1();
			else if (getCode() == (byte) 0xff)
				checkValidPayloadFormat0(1);
		}
		catch (RcpException e)
		{
			throw e;
		}
	}


	private boolean isResponseFailure()
	{
		return getCode() == (byte) 0xff && getType() == 1;
	}

	private boolean isNotificationFailure()
	{
		return getCode() == (byte) 0xff && getType() == 2;
	}


	public void checkExpectedResponse(byte code) throws RcpException
	{
		// Checked before type and code, so a failure frame reports its own reason, taken from the
		// first payload byte, instead of "unexpected response".
		if (isResponseFailure())
		{
			RcpException exception;
			switch (packet[PAYLOAD_INDEX])
			{
			// A failure byte of 0xff maps to reason -1, and any byte not listed maps to -2.
			case (byte) 0xff:
				exception = new RcpException("CRC error", (byte) -1);
				break;
			case 9:
				exception = new RcpException("fail to read tag memory", (byte) 9);
				break;
			case 11:
				exception = new RcpException("read type C tag ID multiple in operation", (byte) 11);
				break;
			case 13:
				exception = new RcpException("not in mode - read type C tag ID multiple", (byte) 13);
				break;
			case 14:
				exception = new RcpException("invalid command parameters", (byte) 14);
				break;
			case 16:
				exception = new RcpException("fail to write data", (byte) 16);
				break;
			case 18:
				exception = new RcpException("fail to kill a tag", (byte) 18);
				break;
			case 19:
				exception = new RcpException("fail to lock a tag", (byte) 19);
				break;
			case 21:
				exception = new RcpException("fail to read a tag", (byte) 21);
				break;
			case 24:
				exception = new RcpException("not supported command", (byte) 24);
				break;
			default:
				exception = new RcpException("unknown failure", (byte) -2);
				break;
			}
			throw exception;
		}
		if (getType() != 1)
		{
			throw new RcpException("not response", (byte) 5);
		}
		if (getCode() != code)
		{
			throw new RcpException("unexpected response", (byte) 7);
		}
	}


	public void checkExpectedNotification(byte code) throws RcpException
	{
		// Same failure-byte mapping as checkExpectedResponse, applied here to type 2 frames.
		if (isNotificationFailure())
		{
			RcpException exception;
			switch (packet[PAYLOAD_INDEX])
			{
			case (byte) 0xff:
				exception = new RcpException("CRC error", (byte) -1);
				break;
			case 9:
				exception = new RcpException("fail to read tag memory", (byte) 9);
				break;
			case 11:
				exception = new RcpException("read type C tag ID multiple in operation", (byte) 11);
				break;
			case 13:
				exception = new RcpException("not in mode - read type C tag ID multiple", (byte) 13);
				break;
			case 14:
				exception = new RcpException("invalid command parameters", (byte) 14);
				break;
			case 16:
				exception = new RcpException("fail to write data", (byte) 16);
				break;
			case 18:
				exception = new RcpException("fail to kill a tag", (byte) 18);
				break;
			case 19:
				exception = new RcpException("fail to lock a tag", (byte) 19);
				break;
			case 21:
				exception = new RcpException("fail to read a tag", (byte) 21);
				break;
			case 24:
				exception = new RcpException("not supported command", (byte) 24);
				break;
			default:
				exception = new RcpException("unknown failure", (byte) -2);
				break;
			}
			throw exception;
		}
		if (getType() != 2)
		{
			throw new RcpException("not notificaiton", (byte) 6);
		}

		// Only code 0x22 returns normally. A frame whose code equals the argument reports
		// completion as exception -16; when the argument is 0x22, every other code reports -15.
		if (getCode() != (byte) 0x22)
		{
			if (getCode() == code)
			{
				throw new RcpException("multiple read complete", (byte) -16);
			}
			else
			{
				throw new RcpException("unexpected notification", (byte) -15);
			}
		}
	}
}
