/*
 * Tests CircularByteBuffer as a fixed-capacity byte FIFO. A get on an empty ring throws
 * EOFException, and bytes keep their order across the wrap. A put into a full ring drops the
 * oldest byte, and clear empties the ring.
 */
package com.talvivan.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;

import org.junit.Test;

public class CircularByteBufferTest {

	@Test
	public void emptyThrowsAndBytesComeOutInOrderAcrossTheWrap() throws Exception {
		CircularByteBuffer ring = new CircularByteBuffer(3);
		assertThrows(EOFException.class, ring::get);
		ring.put((byte) 1);
		ring.put((byte) 2);
		assertEquals(1, ring.get());
		ring.put((byte) 3);
		ring.put((byte) 4);	// wraps to the start of the array
		assertEquals(3, ring.length());
		assertEquals(2, ring.get());
		assertEquals(3, ring.get());
		assertEquals(4, ring.get());
		assertThrows(EOFException.class, ring::get);
	}

	@Test
	public void fullRingDropsTheOldestAndClearEmptiesIt() throws Exception {
		CircularByteBuffer ring = new CircularByteBuffer(2);
		ring.put((byte) 1);
		ring.put((byte) 2);
		// With capacity 2 the ring is already full, so putting 3 evicts 1: length stays 2 and the
		// next get yields 2.
		ring.put((byte) 3);
		assertEquals(2, ring.length());
		assertEquals(2, ring.get());
		ring.clear();
		assertEquals(0, ring.length());
		assertThrows(EOFException.class, ring::get);
	}
}
