/*
 * Tests RcpApi's SD transport under Robolectric, using a temporary folder as the mounted external
 * storage. Before each test the shadowed Environment points at that folder. The first test checks
 * that a request lands in RCP_CMD, that a reply written to RCP_RSP is consumed and reported
 * through the callback, and that nothing is consumed after close. The second checks the error code
 * open raises when no card is mounted.
 */
package com.talvivan.rcp;

import static com.talvivan.rcp.RcpEvents.bytes;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdIoTest {

	@Rule
	public TemporaryFolder card = new TemporaryFolder();
	/**
	 * Callbacks arrive here as text; polling with a timeout waits for the asynchronous reply
	 * handling or shows that none came.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

	@Before
	public void insertCard() {
		ShadowEnvironment.setExternalStorageDirectory(card.getRoot().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RcpApi.setRcpEvent(RcpEvents.into(iRcpEvent.class, events));
	}

	@Test
	public void commandIsWrittenToRcpCmdAndEachReplyInRcpRspReachesTheCallbackUntilClose() throws Exception {
		File rsp = new File(card.getRoot(), "RCP_RSP");
		byte[] regionReply = bytes(0xBB, 0x01, 0x06, 0x00, 0x01, 0x22, 0x7E, 0x4E, 0xD8);
		RcpApi.open(RcpApi.ioType.SD);
		try {
			assertTrue(RcpApi.getRegion());
			assertArrayEquals(bytes(0xBB, 0x00, 0x06, 0x00, 0x00, 0x7E, 0xA9, 0xCC),
					Files.readAllBytes(new File(card.getRoot(), "RCP_CMD").toPath()));
			Files.write(rsp.toPath(), regionReply);
			assertEquals("onRegionReceived [34]", events.poll(2, SECONDS));
			// The reply file is deleted once it is read, so the same reply is not reported twice.
			assertFalse(rsp.exists());
		} finally {
			RcpApi.close();
		}
		// After close the same reply must stay unread: no callback within 200 ms, and the file is
		// left in place.
		Files.write(rsp.toPath(), regionReply);
		assertNull(events.poll(200, MILLISECONDS));
		assertTrue(rsp.exists());
	}

	@Test
	public void openFailsWithoutAMountedCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		RcpException e = assertThrows(RcpException.class, () -> RcpApi.open(RcpApi.ioType.SD));
		assertEquals(-14, e.getErrorCode());
	}
}
