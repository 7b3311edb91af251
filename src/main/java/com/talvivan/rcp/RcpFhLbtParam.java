package com.talvivan.rcp;

/**
 * Frequency hopping and listen-before-talk settings: times in ms, the sensing level in dBm and
 * the three switches (1 on, 0 off).
 */
public class RcpFhLbtParam
{
	public int readTime;
	public int idleTime;
	public int senseTime;
	public int level;
	public int fhEnable;
	public int lbtEnable;
	public int cwEnable;
}
