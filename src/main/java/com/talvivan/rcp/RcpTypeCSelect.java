/*
 * Holds select parameters; the mask array is sized by the constructor's length.
 */
package com.talvivan.rcp;

public class RcpTypeCSelect
{
	public byte[] mask;
	public int target;
	public int action;
	public int memoryBank;
	public long pointer;
	public int length;
	public int truncate;

	public RcpTypeCSelect( int length )
	{
		this.length = length;
		mask = new byte [length];		
	}
}
