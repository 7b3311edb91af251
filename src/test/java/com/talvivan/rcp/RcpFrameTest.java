/*
 * Sends every RcpApi command through Capture, which keeps each frame, then checks the frames for
 * both reader models: SD selects the Rcp9200 layout with CRC and BLUETOOTH the Rcp9000 layout
 * without. sendAll calls init and then replaces RcpApi.readerIo with the capture, so the transport
 * init made never sees a frame. commands() and CODES_9200 are matched by index, so the two must
 * change together.
 */
package com.talvivan.rcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talvivan.common.OnBytesAvailableListener;
import com.talvivan.common.ReaderIo;

/**
 * Each RcpApi command hands one frame to the transport: Rcp9200's with CRC, Rcp9000's without.
 */
@RunWith(RobolectricTestRunner.class)
public class RcpFrameTest
{
	/** Keeps what RcpApi hands over. */
	static class Capture extends ReaderIo
	{
		/**
		 * Stores a copy of the first length bytes, so a kept frame does not change if RcpApi later
		 * writes into the same buffer.
		 */
		final List<byte[]> frames = new ArrayList<>();
		public void open() {}
		public void close() {}
		public void TransmitData(byte[] data, int length) { frames.add(Arrays.copyOf(data, length)); }
		public void setOnBytesAvailableListener(OnBytesAvailableListener listener) {}
	}

	/**
	 * Lets each command sit in a list as a lambda despite the checked RcpException.
	 */
	interface Command { boolean send() throws RcpException; }

	private final Capture io = new Capture();

	/** Every RcpApi command but nativeRcp, in the order of CODES_9200. */
	private List<Command> commands()
	{
		// One tag object serves every tag command in the list.
		RcpTypeCTag tag = new RcpTypeCTag(12, 2);
		return Arrays.asList(
				() -> RcpApi.setReaderPowerManagement(1), () -> RcpApi.getReaderInfo(0),
				() -> RcpApi.getRegion(), () -> RcpApi.setRegion(0x11), () -> RcpApi.resetReader(),
				() -> RcpApi.getTypeCSelectParam(), () -> RcpApi.setTypeCSelectParam(new RcpTypeCSelect(4)),
				() -> RcpApi.getTypeCQueryParam(), () -> RcpApi.setTypeCQueryParam(new RcpTypeCQuery()),
				() -> RcpApi.getCurrChannel(), () -> RcpApi.setCurrChannel(new RcpChannelInfo()),
				() -> RcpApi.getFhLbtParam(), () -> RcpApi.setFhLbtParam(new RcpFhLbtParam()),
				() -> RcpApi.getOutputPowerLevel(), () -> RcpApi.setOutputPowerLevel((byte) -5),
				() -> RcpApi.setRfCw(1), () -> RcpApi.ReadTypeCUserData(tag), () -> RcpApi.readFromTagMemory(tag),
				() -> RcpApi.getFreqHoppingTable(), () -> RcpApi.startReadTags(1, 2, 3),
				() -> RcpApi.startReadTagsWithRssi(1, 2, 3), () -> RcpApi.stopReadTags(),
				() -> RcpApi.writeToTagMemory(tag), () -> RcpApi.blockwriteToTagMemory(tag),
				() -> RcpApi.blockeraseTagMemory(tag), () -> RcpApi.killTag(tag), () -> RcpApi.lockTagMemory(tag),
				() -> RcpApi.getTemperature(), () -> RcpApi.getRssi(), () -> RcpApi.scanRssi(),
				() -> RcpApi.updateRegistry(1), () -> RcpApi.eraseRegistry(1), () -> RcpApi.getRegistry(1),
				() -> RcpApi.getOutputPowerTable(), () -> RcpApi.genericTransport(tag),
				() -> RcpApi.authentication(new byte[4], new byte[4]), () -> RcpApi.getBeep(),
				() -> RcpApi.setBeep(true), () -> RcpApi.FERtest(), () -> RcpApi.loopBackTest(),
				() -> RcpApi.waveTest(1), () -> RcpApi.readLongTag(tag));
	}

	/**
	 * The code byte expected at index 2 of each Rcp9200 frame, in the order commands() returns
	 * them; the Rcp9000 test checks only a few codes, because they differ (resetReader is 0x08
	 * here but 0x01 there).
	 */
	private static final int[] CODES_9200 = { 0x04, 0x03, 0x06, 0x07, 0x08, 0x0B, 0x0C, 0x0D, 0x0E, 0x11, 0x12,
			0x13, 0x14, 0xB3, 0xB2, 0x17, 0x2B, 0x29, 0x30, 0x27, 0x36, 0x28, 0x46, 0x47, 0x48, 0x65, 0x82, 0xB7,
			0xC5, 0xC6, 0xD2, 0xD3, 0xD4, 0xB4, 0x2D, 0x84, 0xAA, 0xAB, 0xAD, 0x02, 0xAC, 0x2A };

	/**
	 * Same purpose as Command, for the per-send check that may throw RcpException.
	 */
	interface Check { void run() throws RcpException; }

	/** Sends each command, checking that it hands over one type 0 frame; the codes are distinct. */
	private List<byte[]> sendAll(RcpApi.ioType type, Check check) throws RcpException
	{
		// init picks the frame layout from the transport type, and readerIo is overwritten
		// afterwards with the capture.
		RcpApi.init(type);
		RcpApi.readerIo = io;
		List<Command> commands = commands();
		Set<Byte> codes = new HashSet<>();
		for (int i = 0; i < commands.size(); i++)
		{
			// Each command must report success, add exactly one frame and carry type 0 in byte 1.
			assertTrue(commands.get(i).send());
			check.run();
			assertEquals(i + 1, io.frames.size());
			assertEquals(0, io.frames.get(i)[1]);
			codes.add(io.frames.get(i)[2]);
		}
		// A set as large as the command list shows that no two commands share a code byte.
		assertEquals(commands.size(), codes.size());
		return io.frames;
	}

	@Test
	public void rcp9200FramesPassTheChecksAndCarryTheirCodes() throws Exception
	{
		// checkValidPacket runs on the RcpPacket singleton right after each send, so each outgoing
		// Rcp9200 frame goes through the same checks a reply does.
		List<byte[]> frames = sendAll(RcpApi.ioType.SD, () -> RcpPacket.getInstance().checkValidPacket());
		for (int i = 0; i < frames.size(); i++)
		{
			assertEquals(CODES_9200[i], frames.get(i)[2] & 0xff);
			// The two-byte length at index 3 plus 8 for preamble, type, code, length, end mark and
			// two CRC bytes; setRegion's one-byte payload gives 9.
			assertEquals(8 + RcpLib.convertByteArrayToInt(frames.get(i), 3, 2), frames.get(i).length);
		}
		// setRegion's frame in full (CRC-16/CCITT 0xF1EF), then nativeRcp sends it back as it is
		byte[] setRegion = { (byte) 0xbb, 0, 0x07, 0, 1, 0x11, 0x7e, (byte) 0xf1, (byte) 0xef };
		assertArrayEquals(setRegion, frames.get(3));
		// nativeRcp passes a frame the caller built through unchanged, so the last captured frame
		// equals its input.
		assertTrue(RcpApi.nativeRcp(setRegion));
		assertArrayEquals(setRegion, io.frames.get(io.frames.size() - 1));
	}

	@Test
	public void rcp9000FramesCarryNoCrcAndThePr9000Codes() throws Exception
	{
		List<byte[]> frames = sendAll(RcpApi.ioType.BLUETOOTH, () -> {});
		for (byte[] frame : frames)
		{
			assertEquals((byte) 0xbb, frame[0]);
			// The payload length plus 6, which is the Rcp9200 overhead less the two CRC bytes;
			// resetReader, with no payload, is 6 bytes.
			assertEquals(6 + RcpLib.convertByteArrayToInt(frame, 3, 2), frame.length);
			assertEquals(0x7e, frame[frame.length - 1]);
		}
		assertArrayEquals(new byte[] { (byte) 0xbb, 0, 0x07, 0, 1, 0x11, 0x7e }, frames.get(3));
		assertArrayEquals(new byte[] { (byte) 0xbb, 0, 0x01, 0, 0, 0x7e }, frames.get(4));
		assertArrayEquals(new byte[] { (byte) 0xbb, 0, (byte) 0xaa, 0, 0, 0x7e }, frames.get(9));
	}
}
