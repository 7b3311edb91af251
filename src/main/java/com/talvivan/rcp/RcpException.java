package com.talvivan.rcp;

/**
 * An SDK failure: the message and an error code (e.g. 3 invalid format, 4 CRC mismatch, -14 no
 * transport).
 */
public class RcpException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final byte errorCode;

	public RcpException(String message, byte errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public byte getErrorCode()
	{
		return errorCode;
	}
}
