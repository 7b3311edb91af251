/*
 * Shared constants: two booleans naming byte order and three byte codes for a low, high or absent
 * bit symbol.
 */
package com.talvivan.audio;

public class audioConst
{	
	public static final boolean LittleEndian  = false;
	public static final boolean BigEndian     = true;
	public static final byte BIT_LOW_SYMBOL   = 0;
	public static final byte BIT_HIGH_SYMBOL  = 1;
	public static final byte BIT_NONE_SYMBOL  = 2;	
}
