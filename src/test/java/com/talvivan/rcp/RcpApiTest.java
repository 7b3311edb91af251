/*
 * Checks how RcpApi turns system broadcasts into calls on the caller's iAudioEvent and
 * iBluetoothEvent, and that opening Bluetooth a second time closes the socket the first open
 * connected. RcpEvents.into queues each callback as a string and the queue is compared as a list,
 * so both which callbacks are made and their order are tested. Intents go through
 * BluetoothIoTest.receive, straight into RcpApi's receiver.
 */
package com.talvivan.rcp;

import static com.talvivan.rcp.BluetoothIoTest.found;
import static com.talvivan.rcp.BluetoothIoTest.receive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RcpApiTest {

	private final Queue<String> events = new ConcurrentLinkedQueue<>();

	@Test
	public void headsetPlugReachesTheAudioEvent() {
		// init, without open, is enough for headset plug intents to reach the audio event.
		RcpApi.setAudioEvent(RcpEvents.into(iAudioEvent.class, events));
		RcpApi.init(RcpApi.ioType.AUDIO);
		receive(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		receive(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// A plug intent without the state extra gives no callback, which is why exactly two events
		// are expected.
		receive(new Intent(Intent.ACTION_HEADSET_PLUG));
		assertEquals(List.of("onPlugged true", "onPlugged false"), new ArrayList<>(events));
	}

	@Test
	public void discoveryBondingAndDisconnectReachTheBluetoothEvents() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		RcpApi.open(RcpApi.ioType.BLUETOOTH);
		// The event is set after open, so the expected list starts with the discovery-started
		// intent sent by hand.
		RcpApi.setBluetoothEvent(RcpEvents.into(iBluetoothEvent.class, events));
		receive(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		// a device without "RFID" in its name is not taken as the reader
		receive(found("Headset"));
		// Four discovery-finished intents with no reader found appear as a single
		// onDiscoveredAndNotFound in the expected list.
		for (int i = 0; i < 4; i++)
			receive(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// BOND_BONDING shows up as onFairing and BOND_NONE as onNotFaired.
		receive(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING));
		receive(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
		receive(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		RcpApi.close();
		assertEquals(List.of("onDiscovering", "onDiscoveredAndNotFound", "onFairing", "onNotFaired", "onDisconnected"),
				new ArrayList<>(events));
	}

	@Test
	public void openingAgainClosesTheReaderSocket() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		RcpApi.open(RcpApi.ioType.BLUETOOTH);
		receive(found("RFID-9000"));
		receive(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		BluetoothSocket socket = ReflectionHelpers.getField(((BluetoothIo) RcpApi.readerIo).getBluetoothApi(), "mSocket");
		// Connecting may finish after receive returns, so this waits up to five seconds (500
		// rounds of 10 ms) for the socket.
		for (int i = 0; i < 500 && !socket.isConnected(); i++)
			Thread.sleep(10);
		assertTrue(socket.isConnected());
		// Reopening without closing first must leave the earlier socket disconnected by the time
		// the check runs.
		RcpApi.open(RcpApi.ioType.BLUETOOTH);
		RcpApi.close();
		assertFalse(socket.isConnected());
	}
}
