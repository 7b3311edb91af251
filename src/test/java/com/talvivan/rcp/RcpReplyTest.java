/*
 * Tests the reply side: RcpPacket's validity and expected-code checks, RcpResponse turning a
 * received frame into an iRcpEvent callback, and the hex log that RcpApi.startLog and stopLog
 * control. Frames are encoded in the RcpPacket singleton, so a check run after load sees the frame
 * loaded last. Failures are compared by the error code the RcpException carries.
 */
package com.talvivan.rcp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Replies from the reader: the packet checks, the dispatch to iRcpEvent and the frame log.
 */
@RunWith(RobolectricTestRunner.class)
public class RcpReplyTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	interface Check { void run() throws RcpException; }

	/**
	 * The proxy appends each callback here in order, so tests compare the whole list.
	 */
	private final LinkedList<String> events = new LinkedList<>();

	/** The caller's handler, noting each callback with its payload. */
	private final iRcpEvent event = RcpEvents.into(iRcpEvent.class, events);

	/** Puts a frame with CRC in the packet. */
	private static RcpPacket load(int type, int code, int... payload) throws RcpException
	{
		RcpPacket packet = RcpPacket.getInstance();
		// The payload is written straight into the packet array before endEncodePacket, so the CRC
		// it completes covers those bytes.
		packet.startEncodePacket((byte) type, (byte) code, payload.length, true);
		for (int i = 0; i < payload.length; i++)
			packet.packet[RcpPacket.PAYLOAD_INDEX + i] = (byte) payload[i];
		packet.endEncodePacket();
		return packet;
	}

	private static byte[] frame(int type, int code, int... payload) throws RcpException
	{
		RcpPacket packet = load(type, code, payload);
		// Only packet_len bytes are copied, so the frame survives later loads into the shared
		// packet.
		return Arrays.copyOf(packet.packet, packet.packet_len);
	}

	/** The error code the check throws, 0 when it passes. */
	private static int error(Check check)
	{
		try
		{
			check.run();
			return 0;
		}
		catch (RcpException e)
		{
			// The code is returned as it is, including the negative codes the notification checks
			// expect.
			return e.getErrorCode();
		}
	}

	@Test
	public void checkValidPacketTellsFormatFromCrc() throws Exception
	{
		RcpPacket packet = RcpPacket.getInstance();
		// Error 3 marks a format fault: two payload bytes where code 0x06 takes one, or the
		// preamble byte zeroed on the following lines.
		assertEquals(0, error(() -> load(1, 0x06, 2).checkValidPacket()));
		assertEquals(3, error(() -> load(1, 0x06, 2, 3).checkValidPacket()));
		load(1, 0x06, 2).packet[0] = 0;
		assertEquals(3, error(packet::checkValidPacket));
		// The payload byte is changed after endEncodePacket, so the CRC no longer fits and the
		// error is 4.
		load(1, 0x06, 2).packet[RcpPacket.PAYLOAD_INDEX] = 3;
		assertEquals(4, error(packet::checkValidPacket));
		// a select-parameter reply: mask length (payload byte 5) plus 7 is the payload length
		assertEquals(0, error(() -> load(1, 0x0B, 0x2D, 0, 0, 0, 0x20, 4, 0, 0xE2, 0x80, 0x11, 0x70).checkValidPacket()));
		// Mask length 3 calls for 10 payload bytes, so the same 11 bytes fail with 3, while 4 plus
		// 7 is 11 above.
		assertEquals(3, error(() -> load(1, 0x0B, 0x2D, 0, 0, 0, 0x20, 3, 0, 0xE2, 0x80, 0x11, 0x70).checkValidPacket()));
	}

	@Test
	public void expectedResponseAndNotificationCodes() throws Exception
	{
		// A different code gives 7 and type 2 gives 5; a 0xFF reply yields its payload 16 as the
		// code, but 0x40 becomes -2.
		assertEquals(0, error(() -> load(1, 0x06, 2).checkExpectedResponse((byte) 0x06)));
		assertEquals(7, error(() -> load(1, 0x07, 0).checkExpectedResponse((byte) 0x06)));
		assertEquals(5, error(() -> load(2, 0x06, 2).checkExpectedResponse((byte) 0x06)));
		assertEquals(16, error(() -> load(1, 0xff, 16).checkExpectedResponse((byte) 0x46)));
		assertEquals(-2, error(() -> load(1, 0xff, 0x40).checkExpectedResponse((byte) 0x46)));

		// While waiting for 0x27, a 0x22 notification passes; 0x27 or 0x36 with payload 0x1F give
		// -16 and -15, a type 1 frame gives 6, and a 0xFF frame yields its payload 9.
		assertEquals(0, error(() -> load(2, 0x22, 0x30, 0).checkExpectedNotification((byte) 0x27)));
		assertEquals(-16, error(() -> load(2, 0x27, 0x1f).checkExpectedNotification((byte) 0x27)));
		assertEquals(-15, error(() -> load(2, 0x36, 0x1f).checkExpectedNotification((byte) 0x27)));
		assertEquals(6, error(() -> load(1, 0x22, 0).checkExpectedNotification((byte) 0x27)));
		assertEquals(9, error(() -> load(2, 0xff, 9).checkExpectedNotification((byte) 0x27)));
	}

	@Test
	public void repliesReachTheirCallbackOnlyWithAGoodCrc() throws Exception
	{
		RcpResponse pr9200 = new RcpResponse(RcpResponse.targetType.PR9200);
		pr9200.setRcpEvent(event);
		byte[] reply = frame(1, 0x11, 5, 0);
		pr9200.getOnBytesAvailableListener().onBytesAvailable(reply);
		// Flipping the last bit breaks the CRC, so the second delivery makes no callback and
		// throws nothing.
		reply[reply.length - 1] ^= 1;
		pr9200.getOnBytesAvailableListener().onBytesAvailable(reply);
		assertEquals(Arrays.asList("onChannelReceived [5, 0]"), events);

		// the PR9000 sends no CRC, and answers get-channel with 0xAA
		RcpResponse pr9000 = new RcpResponse(RcpResponse.targetType.PR9000);
		pr9000.setRcpEvent(event);
		// Preamble, type 1, code 0xAA, length 1, payload 7 and end mark, with no CRC.
		pr9000.getOnBytesAvailableListener().onBytesAvailable(new byte[] { (byte) 0xbb, 1, (byte) 0xaa, 0, 1, 7, 0x7e });
		assertEquals(Arrays.asList("onChannelReceived [5, 0]", "onChannelReceived [7]"), events);
	}

	@Test
	public void theLogHoldsReceivedFramesInHexWhileStarted() throws Exception
	{
		File log = new File(folder.getRoot(), "rcp.log");
		RcpResponse response = new RcpResponse(RcpResponse.targetType.PR9200);
		response.setRcpEvent(event);
		RcpApi.startLog(log.getPath());
		// Only frames received between startLog and stopLog are written, yet both frames still
		// reach the callback.
		response.getOnBytesAvailableListener().onBytesAvailable(frame(1, 0x06, 0x11));
		RcpApi.stopLog();
		response.getOnBytesAvailableListener().onBytesAvailable(frame(1, 0x06, 0x22));
		// Each logged line is RSP: followed by the frame's bytes in upper-case hex, separated by
		// spaces.
		assertEquals(Arrays.asList("RSP: BB 01 06 00 01 11 7E 1E 1E"), Files.readAllLines(log.toPath()));
		assertEquals(2, events.size());
	}
}
