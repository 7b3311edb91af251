package com.talvivan.rcp;

/**
 * A channel of the region's hopping table and its offset.
 */
public class RcpChannelInfo
{
	public int channel;
	public int offset;
}
