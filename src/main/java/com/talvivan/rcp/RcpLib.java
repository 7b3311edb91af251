package com.talvivan.rcp;

/**
 * Frame helpers: the CRC and big-endian number conversions.
 */
public class RcpLib
{
	/**
	 * CRC-16/CCITT (poly 0x1021, init 0xFFFF, no reflection, no final xor) over the packet's bytes
	 * from the type byte through the end mark.
	 */
	public static int calculateCRC(RcpPacket packet)
	{
		int crc = 0xFFFF;
		for (int i = 1; i <= RcpPacket.PAYLOAD_INDEX + packet.payload_len; i++)
			crc = updateCRC(crc, packet.packet[i]);
		return crc;
	}

	/**
	 * True when the frame's last two bytes, big-endian, equal the CRC of its bytes from the type
	 * byte through the end mark (the byte before them).
	 */
	public static boolean Chk_CRC(int[] frame)
	{
		if (frame == null || frame.length < 4)
			return false;
		int crc = 0xFFFF;
		for (int i = 1; i < frame.length - 2; i++)
			crc = updateCRC(crc, frame[i]);
		return crc == (((frame[frame.length - 2] & 0xff) << 8) | (frame[frame.length - 1] & 0xff));
	}

	private static int updateCRC(int crc, int value)
	{
		crc ^= (value & 0xff) << 8;
		for (int bit = 0; bit < 8; bit++)
			crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
		return crc;
	}

	/**
	 * Writes the low len bytes of value into dest from off, most significant first.
	 */
	public static void convertIntToByteArray(int value, byte[] dest, int off, int len)
	{
		for (int i = len - 1; i >= 0; i--)
		{
			dest[off + i] = (byte) value;
			value >>>= 8;
		}
	}

	/**
	 * Reads len bytes from off as an unsigned big-endian number.
	 */
	public static int convertByteArrayToInt(byte[] src, int off, int len)
	{
		int value = 0;
		for (int i = 0; i < len; i++)
			value = (value << 8) | (src[off + i] & 0xff);
		return value;
	}

	public static int covertUShorttoInt(byte value)
	{
		return value & 0xff;
	}

	public static int covertUbytetoInt(byte value)
	{
		return value & 0xff;
	}
}
