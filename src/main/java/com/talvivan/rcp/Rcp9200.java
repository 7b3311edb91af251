package com.talvivan.rcp;

/**
 * Command frames for the PR9200 reader: each method writes one type 0 frame with CRC into the
 * packet, and answers false only when its arguments cannot be encoded (a missing holder or array,
 * or write data shorter than its length). Numbers go big-endian; a tag access starts with the
 * password (4 bytes), the EPC length (2) and the EPC, and a memory range adds the bank (1), the
 * start address (2) and the length in words (2).
 */
public class Rcp9200 implements iRcp
{
	private final boolean crc;

	public Rcp9200()
	{
		this(true);
	}

	protected Rcp9200(boolean crc)
	{
		this.crc = crc;
	}

	/**
	 * Encodes the frame; a null payload is one that could not be encoded.
	 */
	protected boolean encode(RcpPacket packet, int code, byte[] payload)
	{
		if (payload == null)
			return false;
		try
		{
			packet.startEncodePacket((byte) 0, (byte) code, payload.length, crc);
			System.arraycopy(payload, 0, packet.packet, RcpPacket.PAYLOAD_INDEX, payload.length);
			if (crc)
				packet.endEncodePacket();
		}
		catch (RcpException e)
		{
			return false;
		}
		return true;
	}

	private static byte[] number(int value, int len)
	{
		byte[] payload = new byte [len];
		RcpLib.convertIntToByteArray(value, payload, 0, len);
		return payload;
	}

	/**
	 * The password, EPC length and EPC, then extra bytes for the caller to fill.
	 */
	private static byte[] tagPayload(RcpTypeCTag tag, long password, int extra)
	{
		if (tag == null || tag.epc == null)
			return null;
		byte[] payload = new byte [6 + tag.epc.length + extra];
		RcpLib.convertIntToByteArray((int) password, payload, 0, 4);
		RcpLib.convertIntToByteArray(tag.epc.length, payload, 4, 2);
		System.arraycopy(tag.epc, 0, payload, 6, tag.epc.length);
		return payload;
	}

	/**
	 * The tag access with the access password and the memory range, then dataLength bytes of data.
	 */
	private static byte[] memoryPayload(RcpTypeCTag tag, int dataLength)
	{
		byte[] payload = tagPayload(tag, tag == null ? 0 : tag.accessPassword, 5 + dataLength);
		if (payload == null || dataLength > 0 && (tag.data == null || tag.data.length < dataLength))
			return null;
		int i = 6 + tag.epc.length;
		payload[i] = (byte) tag.memoryBank;
		RcpLib.convertIntToByteArray((int) tag.startAddress, payload, i + 1, 2);
		RcpLib.convertIntToByteArray(tag.length, payload, i + 3, 2);
		if (dataLength > 0)
			System.arraycopy(tag.data, 0, payload, i + 5, dataLength);
		return payload;
	}

	/**
	 * The caller's frame is sent as it is.
	 */
	@Override
	public boolean nativeRcp(RcpPacket packet, byte[] frame_byffer)
	{
		if (frame_byffer == null)
			return false;
		packet.checkPacketSize(Math.max(frame_byffer.length - 8, 0), true);
		System.arraycopy(frame_byffer, 0, packet.packet, 0, frame_byffer.length);
		packet.packet_len = frame_byffer.length;
		return true;
	}

	@Override
	public boolean loopBackTest(RcpPacket packet)
	{
		return encode(packet, 0x02, new byte [0]);
	}

	@Override
	public boolean resetReader(RcpPacket packet)
	{
		return encode(packet, 0x08, new byte [0]);
	}

	@Override
	public boolean getReaderInfo(RcpPacket packet, int infoType)
	{
		return encode(packet, 0x03, number(infoType, 1));
	}

	/**
	 * The three limits: antennaPort (1 byte), period (1) and readCount (2).
	 */
	private static byte[] readPayload(int antennaPort, int period, int readCount)
	{
		byte[] payload = number(readCount, 4);
		payload[0] = (byte) antennaPort;
		payload[1] = (byte) period;
		return payload;
	}

	@Override
	public boolean startReadTags(RcpPacket packet, int antennaPort, int period, int readCount)
	{
		return encode(packet, 0x27, readPayload(antennaPort, period, readCount));
	}

	@Override
	public boolean startReadTagsWithRssi(RcpPacket packet, int antennaPort, int period, int readCount)
	{
		return encode(packet, 0x36, readPayload(antennaPort, period, readCount));
	}

	@Override
	public boolean stopReadTags(RcpPacket packet)
	{
		return encode(packet, 0x28, new byte [0]);
	}

	/**
	 * The tag access, then the length (2 bytes) and the bytes of the whole data array.
	 */
	@Override
	public boolean genericTransport(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		if (rcpTag == null || rcpTag.data == null || rcpTag.epc == null)
			return false;
		byte[] payload = tagPayload(rcpTag, rcpTag.accessPassword, 2 + rcpTag.data.length);
		int i = 6 + rcpTag.epc.length;
		RcpLib.convertIntToByteArray(rcpTag.data.length, payload, i, 2);
		System.arraycopy(rcpTag.data, 0, payload, i + 2, rcpTag.data.length);
		return encode(packet, 0x2D, payload);
	}

	@Override
	public boolean scanRssi(RcpPacket packet)
	{
		return encode(packet, 0xC6, new byte [0]);
	}

	@Override
	public boolean setReaderPowerManagement(RcpPacket packet, int enable)
	{
		return encode(packet, 0x04, number(enable, 1));
	}

	@Override
	public boolean readFromTagMemory(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		return encode(packet, 0x29, memoryPayload(rcpTag, 0));
	}

	/**
	 * The memory range, then the length's words from the data array.
	 */
	@Override
	public boolean writeToTagMemory(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		return encode(packet, 0x46, memoryPayload(rcpTag, rcpTag == null ? 0 : rcpTag.length * 2));
	}

	/**
	 * The tag access, then the 20-bit lock payload in 3 bytes.
	 */
	@Override
	public boolean lockTagMemory(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		byte[] payload = tagPayload(rcpTag, rcpTag == null ? 0 : rcpTag.accessPassword, 3);
		if (payload != null)
			RcpLib.convertIntToByteArray(rcpTag.lockMask, payload, payload.length - 3, 3);
		return encode(packet, 0x82, payload);
	}

	@Override
	public boolean blockeraseTagMemory(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		return encode(packet, 0x48, memoryPayload(rcpTag, 0));
	}

	@Override
	public boolean blockwriteToTagMemory(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		return encode(packet, 0x47, memoryPayload(rcpTag, rcpTag == null ? 0 : rcpTag.length * 2));
	}

	/**
	 * The tag access with the kill password.
	 */
	@Override
	public boolean killTag(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		return encode(packet, 0x65, tagPayload(rcpTag, rcpTag == null ? 0 : rcpTag.killPassword, 0));
	}

	/**
	 * The challenge, then the secret.
	 */
	@Override
	public boolean authentication(RcpPacket packet, byte[] challenge, byte[] secret)
	{
		if (challenge == null || secret == null)
			return false;
		byte[] payload = new byte [challenge.length + secret.length];
		System.arraycopy(challenge, 0, payload, 0, challenge.length);
		System.arraycopy(secret, 0, payload, challenge.length, secret.length);
		return encode(packet, 0x84, payload);
	}

	@Override
	public boolean getRegistry(RcpPacket packet, int registryId)
	{
		return encode(packet, 0xD4, number(registryId, 2));
	}

	@Override
	public boolean updateRegistry(RcpPacket packet, int registryId)
	{
		return encode(packet, 0xD2, number(registryId, 1));
	}

	@Override
	public boolean eraseRegistry(RcpPacket packet, int registryId)
	{
		return encode(packet, 0xD3, number(registryId, 1));
	}

	@Override
	public boolean getRegion(RcpPacket packet)
	{
		return encode(packet, 0x06, new byte [0]);
	}

	@Override
	public boolean setRegion(RcpPacket packet, int region)
	{
		return encode(packet, 0x07, number(region, 1));
	}

	@Override
	public boolean getFreqHoppingTable(RcpPacket packet)
	{
		return encode(packet, 0x30, new byte [0]);
	}

	@Override
	public boolean getFhLbtParam(RcpPacket packet)
	{
		return encode(packet, 0x13, new byte [0]);
	}

	/**
	 * Read, idle and sense times and the level (2 bytes each), then the FH, LBT and CW switches,
	 * the 11 bytes getFhLbtParam's reply carries.
	 */
	@Override
	public boolean setFhLbtParam(RcpPacket packet, RcpFhLbtParam fhLbtParams)
	{
		if (fhLbtParams == null)
			return false;
		byte[] payload = new byte [11];
		RcpLib.convertIntToByteArray(fhLbtParams.readTime, payload, 0, 2);
		RcpLib.convertIntToByteArray(fhLbtParams.idleTime, payload, 2, 2);
		RcpLib.convertIntToByteArray(fhLbtParams.senseTime, payload, 4, 2);
		RcpLib.convertIntToByteArray(fhLbtParams.level, payload, 6, 2);
		payload[8] = (byte) fhLbtParams.fhEnable;
		payload[9] = (byte) fhLbtParams.lbtEnable;
		payload[10] = (byte) fhLbtParams.cwEnable;
		return encode(packet, 0x14, payload);
	}

	@Override
	public boolean getCurrChannel(RcpPacket packet)
	{
		return encode(packet, 0x11, new byte [0]);
	}

	@Override
	public boolean setCurrChannel(RcpPacket packet, RcpChannelInfo channelInfo)
	{
		if (channelInfo == null)
			return false;
		return encode(packet, 0x12, new byte [] { (byte) channelInfo.channel, (byte) channelInfo.offset });
	}

	@Override
	public boolean setBeep(RcpPacket packet, boolean beepState)
	{
		return encode(packet, 0xAB, number(beepState ? 1 : 0, 1));
	}

	@Override
	public boolean getBeep(RcpPacket packet)
	{
		return encode(packet, 0xAA, new byte [0]);
	}

	@Override
	public boolean getTypeCSelectParam(RcpPacket packet)
	{
		return encode(packet, 0x0B, new byte [0]);
	}

	/**
	 * Target (3 bits), action (3) and memory bank (2) in one byte, the pointer (4 bytes), the
	 * length (1), truncate in the top bit of one byte, then the mask.
	 */
	@Override
	public boolean setTypeCSelectParam(RcpPacket packet, RcpTypeCSelect selectParam)
	{
		if (selectParam == null || selectParam.mask == null)
			return false;
		byte[] payload = new byte [7 + selectParam.mask.length];
		payload[0] = (byte) ((selectParam.target << 5) | ((selectParam.action & 7) << 2) | (selectParam.memoryBank & 3));
		RcpLib.convertIntToByteArray((int) selectParam.pointer, payload, 1, 4);
		payload[5] = (byte) selectParam.length;
		payload[6] = (byte) (selectParam.truncate << 7);
		System.arraycopy(selectParam.mask, 0, payload, 7, selectParam.mask.length);
		return encode(packet, 0x0C, payload);
	}

	@Override
	public boolean getTypeCQueryParam(RcpPacket packet)
	{
		return encode(packet, 0x0D, new byte [0]);
	}

	/**
	 * Two bytes, as getTypeCQueryParam's reply carries them: DR, M (2 bits), TRext, Sel (2) and
	 * session (2), then target and Q (4) over three clear bits.
	 */
	@Override
	public boolean setTypeCQueryParam(RcpPacket packet, RcpTypeCQuery queryParam)
	{
		if (queryParam == null)
			return false;
		byte[] payload = new byte [2];
		payload[0] = (byte) ((queryParam.dr << 7) | ((queryParam.m & 3) << 5) | ((queryParam.trext & 1) << 4)
				| ((queryParam.sel & 3) << 2) | (queryParam.session & 3));
		payload[1] = (byte) ((queryParam.target << 7) | ((queryParam.q & 15) << 3));
		return encode(packet, 0x0E, payload);
	}

	@Override
	public boolean getOutputPowerLevel(RcpPacket packet)
	{
		return encode(packet, 0xB3, new byte [0]);
	}

	/**
	 * The signed level in 2 bytes, as getOutputPowerLevel's reply carries it.
	 */
	@Override
	public boolean setOutputPowerLevel(RcpPacket packet, byte PowerLevel)
	{
		return encode(packet, 0xB2, number(PowerLevel, 2));
	}

	@Override
	public boolean getOutputPowerTable(RcpPacket packet)
	{
		return encode(packet, 0xB4, new byte [0]);
	}

	@Override
	public boolean setRfCw(RcpPacket packet, int enable)
	{
		return encode(packet, 0x17, number(enable, 1));
	}

	@Override
	public boolean getRssi(RcpPacket packet)
	{
		return encode(packet, 0xC5, new byte [0]);
	}

	@Override
	public boolean getTemperature(RcpPacket packet)
	{
		return encode(packet, 0xB7, new byte [0]);
	}

	@Override
	public boolean waveTest(RcpPacket packet, int enable)
	{
		return encode(packet, 0xAC, number(enable, 1));
	}

	@Override
	public boolean FERtest(RcpPacket packet)
	{
		return encode(packet, 0xAD, new byte [0]);
	}

	@Override
	public boolean readLongTag(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		return encode(packet, 0x2A, memoryPayload(rcpTag, 0));
	}

	/**
	 * A read of the given range in the user bank (3), whatever bank the tag names.
	 */
	@Override
	public boolean ReadTypeCUserData(RcpPacket packet, RcpTypeCTag rcpTag)
	{
		byte[] payload = memoryPayload(rcpTag, 0);
		if (payload != null)
			payload[6 + rcpTag.epc.length] = 3;
		return encode(packet, 0x2B, payload);
	}
}
