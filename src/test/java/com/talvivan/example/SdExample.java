package com.talvivan.example;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talvivan.rcp.RcpApi;
import com.talvivan.rcp.iRcpEvent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The SDK's example, run on Robolectric by "mvn test -Dtest=SdExample" (its name keeps it out of
 * the normal test run): a caller's iRcpEvent, RcpApi opened over the microSD reader on a folder
 * standing for the card, a command sent, the card's reply written, and the callback printed.
 */
@RunWith(RobolectricTestRunner.class)
public class SdExample {

	@Rule
	public TemporaryFolder card = new TemporaryFolder();

	@Test
	public void readTheRegionOverSd() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(card.getRoot().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// The caller's handler; here every callback prints its name and payload.
		CountDownLatch replied = new CountDownLatch(1);
		iRcpEvent caller = (iRcpEvent) Proxy.newProxyInstance(iRcpEvent.class.getClassLoader(),
				new Class<?>[] { iRcpEvent.class }, (proxy, method, args) -> {
					System.out.println("callback: " + method.getName() + " " + Arrays.toString((int[]) args[0]));
					replied.countDown();
					return null;
				});

		RcpApi.setRcpEvent(caller);
		RcpApi.open(RcpApi.ioType.SD);
		RcpApi.getRegion();
		System.out.println("command in RCP_CMD: " + hex(Files.readAllBytes(new File(card.getRoot(), "RCP_CMD").toPath())));

		// The card answers with region 0x11.
		byte[] reply = { (byte) 0xBB, 0x01, 0x06, 0x00, 0x01, 0x11, 0x7E, 0x1E, 0x1E };
		System.out.println("card writes RCP_RSP: " + hex(reply));
		Files.write(new File(card.getRoot(), "RCP_RSP").toPath(), reply);
		assertTrue(replied.await(2, SECONDS));
		RcpApi.close();
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes)
			s.append(String.format("%02X ", b));
		return s.toString().trim();
	}
}
