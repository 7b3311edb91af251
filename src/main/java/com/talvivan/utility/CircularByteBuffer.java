package com.talvivan.utility;

import java.io.EOFException;

/**
 * A fixed-size ring of bytes shared by audioReceiver's input and decoder threads; every method
 * holds the buffer's lock. When it is full, put overwrites the oldest byte.
 */
public class CircularByteBuffer {

	private final byte[] buffer;
	private int head = 0;	// next byte to get
	private int count = 0;

	public CircularByteBuffer(int capacity) {
		buffer = new byte[capacity];
	}

	public synchronized void put(byte b) {
		buffer[(head + count) % buffer.length] = b;
		if (count == buffer.length)
			head = (head + 1) % buffer.length;
		else
			count++;
	}

	public synchronized byte get() throws EOFException {
		if (count == 0)
			throw new EOFException("buffer empty");
		byte b = buffer[head];
		head = (head + 1) % buffer.length;
		count--;
		return b;
	}

	public synchronized int length() {
		return count;
	}

	public synchronized void clear() {
		head = 0;
		count = 0;
	}
}
