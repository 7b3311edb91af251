package com.talvivan.rcp;

/**
 * Command frames for the PR9000 reader over Bluetooth: Rcp9200's frames without the CRC, RcpResponse
 * checking none for this reader. Reset and get-channel use the codes its replies come back with
 * (0x01, 0xAA), so get-beep takes 0xA9.
 */
public class Rcp9000 extends Rcp9200 implements iRcp
{
	public Rcp9000()
	{
		super(false);
	}

	@Override
	public boolean resetReader(RcpPacket packet)
	{
		return encode(packet, 0x01, new byte [0]);
	}

	@Override
	public boolean getCurrChannel(RcpPacket packet)
	{
		return encode(packet, 0xAA, new byte [0]);
	}

	@Override
	public boolean getBeep(RcpPacket packet)
	{
		return encode(packet, 0xA9, new byte [0]);
	}
}
