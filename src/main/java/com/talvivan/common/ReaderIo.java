package com.talvivan.common;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import com.talvivan.rcp.RcpException;

/**
 * Base of the transports RcpApi sends frames through, and the static frame log that RcpApi.startLog
 * and stopLog drive.
 */
public abstract class ReaderIo
{
	public enum logType { RSP }

	private static PrintWriter mLog = null;

	public abstract void open() throws RcpException;

	public abstract void close() throws RcpException;

	/**
	 * Sends the first length bytes of data.
	 */
	public abstract void TransmitData(byte[] data, int length) throws RcpException;

	/**
	 * The listener receives each whole frame read from the reader.
	 */
	public abstract void setOnBytesAvailableListener(OnBytesAvailableListener listener);

	/**
	 * Starts a new log in the file, replacing its contents and ending any log already open.
	 */
	public static synchronized void log_start(String file) throws IOException
	{
		log_stop();
		mLog = new PrintWriter(new FileWriter(file));
	}

	/**
	 * Writes one line, the type and the first length bytes in hex, while a log is open.
	 */
	public static synchronized void log_write(logType type, byte[] data, int length)
	{
		if (mLog == null)
			return;
		StringBuilder line = new StringBuilder(type.name()).append(':');
		for (int i = 0; i < length; i++)
			line.append(String.format(" %02X", data[i]));
		mLog.println(line);
		mLog.flush();
	}

	public static synchronized void log_stop()
	{
		if (mLog != null)
			mLog.close();
		mLog = null;
	}
}
