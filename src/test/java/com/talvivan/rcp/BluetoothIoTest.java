/*
 * Drives RcpApi over Bluetooth end to end: open starts discovery, a found device named like the
 * reader ends it and gets connected, a command leaves through the socket's output, a reply fed
 * into its input reaches the caller's iRcpEvent, and after close no further reply gets through.
 * Intents are handed straight to RcpApi's receiver, so the order of the receive calls is the order
 * of the steps.
 */
package com.talvivan.rcp;

import static com.talvivan.rcp.RcpEvents.bytes;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothIoTest {

	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

	/**
	 * Grants both Bluetooth runtime permissions before each test; RcpApiTest grants the same ones
	 * inline.
	 */
	@Before
	public void grantBluetooth() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
	}

	/**
	 * Builds an ACTION_FOUND intent for one fixed address; the name given is what decides whether
	 * RcpApi takes the device as the reader.
	 */
	static Intent found(String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName(name);
		return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
	}

	/**
	 * Calls RcpApi's receiver directly on the test thread rather than through a broadcast, so
	 * onReceive has finished when this returns.
	 */
	static void receive(Intent intent) {
		RcpApi.getInstance().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	@Test
	public void readerFoundByNameIsConnectedAndFramesCrossItsSocketUntilClose() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		RcpApi.setRcpEvent(RcpEvents.into(iRcpEvent.class, events));
		RcpApi.open(RcpApi.ioType.BLUETOOTH);
		assertTrue(adapter.isDiscovering());
		receive(found("RFID-9000"));
		assertFalse(adapter.isDiscovering());
		receive(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// The socket is read from the mSocket field of the object getBluetoothApi returns, because
		// the test needs that socket's shadow streams.
		BluetoothSocket socket = ReflectionHelpers.getField(((BluetoothIo) RcpApi.readerIo).getBluetoothApi(), "mSocket");

		assertTrue(RcpApi.getRegion());
		byte[] sent = new byte[6];
		// The six bytes are preamble, type 0, code 6, a two-byte zero length and the end mark,
		// with no CRC.
		new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(sent);
		assertArrayEquals(bytes(0xBB, 0x00, 0x06, 0x00, 0x00, 0x7E), sent);
		// a stray byte before the preamble is dropped
		byte[] reply = bytes(0x00, 0xBB, 0x01, 0x06, 0x00, 0x01, 0x22, 0x7E);
		OutputStream reader = shadowOf(socket).getInputStreamFeeder();
		reader.write(reply);
		reader.flush();
		// 0x22 is 34, the region value the callback prints.
		assertEquals("onRegionReceived [34]", events.poll(2, SECONDS));

		RcpApi.close();
		// Bytes fed after close must not reach the caller; the 200 ms poll leaves time for a late
		// delivery to show up.
		assertFalse(socket.isConnected());
		reader.write(reply);
		reader.flush();
		assertNull(events.poll(200, MILLISECONDS));
	}
}
