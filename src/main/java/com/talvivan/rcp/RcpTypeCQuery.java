package com.talvivan.rcp;

/**
 * The type C (Gen2) Query parameters: divide ratio, cycles per symbol (m), pilot tone (trext),
 * Sel, session, target and Q.
 */
public class RcpTypeCQuery
{
	public int dr;
	public int m;
	public int trext;
	public int sel;
	public int session;
	public int target;
	public int q;
}
