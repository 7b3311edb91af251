package com.talvivan.rcp;

/**
 * A type C (Gen2) tag access: the tag's PC+EPC, the passwords, the memory range in words, the
 * words to write and the 20-bit lock payload.
 */
public class RcpTypeCTag
{
	public byte[] epc;
	public long accessPassword;
	public long killPassword;
	public int memoryBank;
	public long startAddress;
	public int length;
	public byte[] data;
	public int lockMask;

	/**
	 * The epc array gets epcLength bytes and the data array two bytes for each of the length
	 * words; changing length later does not resize it.
	 */
	public RcpTypeCTag( int epcLength, int length )
	{
		this.length = length;
		epc = new byte [epcLength];
		data = new byte [length * 2];
	}
}
