/*
 * Drives Activity_Main the way a user would: start, pick the bonded reader, read a bottle's label,
 * then certify it. setUp gives each test the bundled database (version 11), a running LabelServer,
 * Bluetooth switched on with one bonded reader, and a temporary field file whose lines the reader
 * side reports. The helpers chain: start waits for the goods rebuild, connect goes through the
 * picker, and readBottle waits for a finished read. Each test adds its own tag lines or server
 * reply on top of that base. Worker threads run on real time and the main looper on Robolectric
 * time, so every wait goes through waitFor.
 */
package com.privavex.smartwhiskyn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavex.smartwhiskyn.R;
import com.privavex.smartwhiskyn.TestDb;
import com.privavex.smartwhiskyn.custom.Cd_Bluetooth;
import com.privavex.smartwhiskyn.custom.Cd_Certification;
import com.privavex.smartwhiskyn.util.BonaCrypt;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;
import com.privavex.stubs.LabelServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The main screen's jobs as a user runs them: the reader and the label server are the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {
	/**
	 * Each constant is one line for the field file. The tests show these outcomes: GENUINE is
	 * certified and reported with result "1"; MISMATCH is reported with "0"; UNKNOWN_LABEL gets
	 * the server's unknown-tag alert; NOT_IN_GOODS matches no goods row.
	 */
	static final String GENUINE = "30003036192F48001940000003E9 1A2B3C4D";
	static final String MISMATCH = "30003036192F48003280000007D2 55667788";
	static final String UNKNOWN_LABEL = "30003036192F48004BC000000BBB 99AABBCC";
	static final String NOT_IN_GOODS = "30003036192F4800650000000FA4 00000000";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	LabelServer server;
	File field;
	/**
	 * The process-wide default adapter, whose shadow setUp configures and device() draws from.
	 */
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	@Before
	public void setUp() throws Exception {
		// Deleting the file and clearing the singleton before copyDB means the activity starts
		// from the bundled version 11. Its first start then rebuilds the goods.
		TestDb.reset();
		BonaLocalDBUtil.getInstance(RuntimeEnvironment.getApplication()).copyDB(RuntimeEnvironment.getApplication());
		server = LabelServer.start();
		shadowOf(adapter).setEnabled(true);
		// Only one device is bonded, so the picker's row 0 in connect() is always this reader.
		shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:AA:BB:CC", "RFID KR900L")));
		field = new File(tmp.getRoot(), "field.txt");
		// The reader side reads its lines from the file this property names. The "battery 3" line
		// feeds the battery status in the connect toast. Deleting the file makes the next connect
		// fail.
		System.setProperty("kr900l.field", field.getPath());
		field(GENUINE, "battery 3");
	}

	@After
	public void tearDown() {
		// Releases the server's port before the next test starts another server, and drops the
		// property so no later test reads a stale file.
		server.stop();
		System.clearProperty("kr900l.field");
	}

	BluetoothDevice device(String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	void field(String... lines) throws Exception {
		Files.write(field.toPath(), Arrays.asList(lines));
	}

	/** Runs the main looper while the app's worker threads go on, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each pass sleeps 20 ms of real time so worker threads can progress, then advances the
		// main looper 100 ms so their posted results run. That is at most about 6 s real and 30 s
		// looper time.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Checked once more after the loop, so a condition that never held fails here rather than
		// letting the test go on.
		assertTrue("timed out", condition.getAsBoolean());
	}

	static String text(Activity_Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static String dbVersion(Activity_Main main) {
		return BonaLocalDBUtil.simpleSelectOne(main, "SELECT DATA FROM DB_INFO WHERE CODE='DB_VERSION'");
	}

	static String goodsCount(Activity_Main main) {
		return BonaLocalDBUtil.simpleSelectOne(main, "SELECT COUNT(*) FROM RFID_GOOD");
	}

	Activity_Main start() throws InterruptedException {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// The rebuild on first start raises DB_VERSION from the bundled 11 to 12. Waiting for 12
		// means the goods load has finished.
		waitFor(() -> dbVersion(main).equals("12"));
		return main;
	}

	/** Read pressed with no saved reader: the picker lists the bonded reader and a pick connects. */
	Activity_Main connect() throws InterruptedException {
		Activity_Main main = start();
		main.findViewById(R.id.btn_main_READ).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof Cd_Bluetooth && picker.isShowing());
		ListView list = picker.findViewById(R.id.lv_cd_bluetooth);
		// Row 0 is the single bonded reader from setUp.
		list.performItemClick(null, 0, 0);
		waitFor(() -> main._readerStat == Activity_Main.ReaderStat.CONNECTED);
		return main;
	}

	Activity_Main readBottle() throws InterruptedException {
		Activity_Main main = connect();
		// All three must hold: a label entity is set, reading has stopped, and the spinner has
		// closed. Otherwise the label views may still show the previous state.
		waitFor(() -> main._tempEntity != null && main._readStat == Activity_Main.ReadStat.STOP_READ
				&& !main._progDialog.isShowing());
		return main;
	}

	@Test
	public void firstStartLoadsTheGoodsAndALaterStartLeavesThemAlone() throws Exception {
		Activity_Main main = start();
		// The rebuild inserted three goods rows from the raw goods resource.
		assertEquals("3", goodsCount(main));
		assertFalse(main._progDialog2.isShowing());
		// Removing one row and starting again leaves 2, not 3. The version is already 12, so a
		// later start does not reload the goods.
		BonaLocalDBUtil.getInstance(main).getLocalDb().delete("RFID_GOOD", "PC=?", new String[] {"00303"});
		Activity_Main again = start();
		assertEquals("2", goodsCount(again));
	}

	/** A goods2 whose line has too few fields. */
	public static class Activity_MainBadGoods extends Activity_Main {
		Resources bad;

		@Override
		public Resources getResources() {
			// Built once and cached, so every call returns the same Resources object.
			if (bad == null) {
				Resources real = super.getResources();
				bad = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						// Every raw resource opened through this object yields this single line,
						// which has only two comma-separated fields.
						return new ByteArrayInputStream("8801234,00101\n".getBytes());
					}
				};
			}
			return bad;
		}
	}

	/** A rebuild whose worker thread is interrupted, so the first goods insert returns false. */
	public static class Activity_MainInterrupted extends Activity_Main {
		@Override
		public Resources getResources() {
			// The main thread has a Looper and a plain worker thread does not. So only calls from
			// the rebuild's worker thread set that thread's interrupt flag, and the UI keeps
			// working.
			if (Looper.myLooper() == null) {
				Thread.currentThread().interrupt();
			}
			return super.getResources();
		}
	}

	@Test
	public void aMalformedGoodsLineOrAFailedInsertEndsInTheFailureAlert() throws Exception {
		Activity_Main main = Robolectric.buildActivity(Activity_MainBadGoods.class).setup().get();
		// The alert is shown from the worker's result, so the main looper must run before it
		// appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("상품정보 업데이트에 실패했습니다. 일부 최신상품이 인식되지 않을 수 있습니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The failed rebuild leaves DB_VERSION at the bundled 11.
		assertEquals("11", dbVersion(main));

		Dialog first = ShadowAlertDialog.getLatestAlertDialog();
		Activity_Main again = Robolectric.buildActivity(Activity_MainInterrupted.class).setup().get();
		// The first alert is still the latest until the second activity's rebuild fails, so this
		// waits for a different dialog object.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		// Gives the worker a moment and drains the looper before the version is read. A late
		// version write would then show up in the assertion.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("11", dbVersion(again));
	}

	@Test
	public void aPickedReaderConnectsAndIsConnectedWithoutThePickerNextTime() throws Exception {
		connect();
		// The toast carries the battery status taken from the field file's "battery 3" line.
		assertEquals("리더기 연결성공, 베터리 상태 :양호", ShadowToast.getTextOfLatestToast());
		// The saved auto-connect option holds the reader's name, which the next start uses to
		// connect without the picker.
		assertEquals("RFID KR900L", BonaLocalDBUtil.simpleSelectOption(RuntimeEnvironment.getApplication(), "AUTO_CONN_DEVICE_ADDR"));

		Activity_Main next = start();
		next.findViewById(R.id.btn_main_READ).performClick();
		waitFor(() -> next._readerStat == Activity_Main.ReaderStat.CONNECTED);
		// Counts every dialog shown during the test. Exactly one picker means the second press
		// connected directly.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Cd_Bluetooth).count());
	}

	@Test
	public void aFailedConnectForgetsTheReaderAndShowsThePickerAgain() throws Exception {
		connect();
		// Without the field file the saved reader cannot connect on the next press.
		field.delete();
		Activity_Main next = start();
		next.findViewById(R.id.btn_main_READ).performClick();
		waitFor(() -> "리더기 연결실패".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the saved option reads as empty, which is why the picker shows again.
		assertEquals("", BonaLocalDBUtil.simpleSelectOption(next, "AUTO_CONN_DEVICE_ADDR"));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Cd_Bluetooth && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDiscoveredReaderConnectsAndADisconnectMakesTheNextPressReconnect() throws Exception {
		Activity_Main main = start();
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:DD:EE:FF", "RFID NEW"));
		// A discovery broadcast on its own is enough to connect; no button press is needed.
		main.sendBroadcast(found);
		waitFor(() -> main._readerStat == Activity_Main.ReaderStat.CONNECTED);
		// The TI equals the last three octets of the device address "00:11:22:DD:EE:FF", without
		// colons.
		assertEquals("DDEEFF", main._entityRequest.getTI());

		// putExtras(found) copies the same EXTRA_DEVICE, so the disconnect names the reader that
		// just connected.
		main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtras(found));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity_Main.ReaderStat.DISCONNECTED, main._readerStat);
		main.findViewById(R.id.btn_main_READ).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the disconnect the press opens the picker rather than reconnecting.
		assertTrue(ShadowDialog.getLatestDialog() instanceof Cd_Bluetooth);
	}

	@Test
	public void readingABottleShowsItsLabel() throws Exception {
		Activity_Main main = readBottle();
		assertEquals("발렌타인 17년", text(main, R.id.tv_main_GN));
		assertEquals("강남 한잔주점", text(main, R.id.tv_main_DN));
		assertEquals("700ml / 유흥용", text(main, R.id.tv_main_GQUS));
		assertTrue(text(main, R.id.tv_main_MD).startsWith("제조일시 : 2024"));
		assertTrue(text(main, R.id.tv_main_RO).startsWith("출고일자 : 2024"));
		assertNotNull(main._img);

		// another bottle on the same screen: the read shows its label, not the first one again
		field(MISMATCH);
		main.findViewById(R.id.btn_main_READ).performClick();
		// The name check alone could pass while the spinner is still up, so both are waited for.
		waitFor(() -> "조니워커 블루라벨".equals(text(main, R.id.tv_main_GN)) && !main._progDialog.isShowing());
		assertEquals("종로 위스키바", text(main, R.id.tv_main_DN));
		// Back on the main screen finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void anUnknownTagShowsTheServersMessage() throws Exception {
		// Written before connect so the first read after connecting reports this tag.
		field(UNKNOWN_LABEL);
		Activity_Main main = connect();
		// ProgressDialog is an AlertDialog, so the spinner itself can be the latest alert. It is
		// excluded so the check sees the server's message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("등록되지 않은 태그입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// with no label there is no password to check, so certification asks for a tag
		main.findViewById(R.id.btn_main_CERT).performClick();
		assertEquals("태그를 인식하여 주십시오.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aLookupReplyThatCannotBeReadClosesTheSpinnerWithAnAlert() throws Exception {
		// The replacement server binds the same port so the app's configured address reaches it.
		int port = server.port();
		server.stop();
		// a reply in the reader's key that ends after the TI tag's length
		byte[] reply = BonaCrypt.encode("TI012", "BCBK00AABBCNTS01").getBytes();
		// Backlog 0 lets the JDK pick its default.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		broken.createContext("/", ex -> {
			// Sends a fixed-length body that matches the reply bytes exactly.
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		broken.start();
		try {
			Activity_Main main = connect();
			waitFor(() -> !main._progDialog.isShowing() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			assertEquals("알수없는 오류가 발생했습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			broken.stop(0);
		}
	}

	@Test
	public void aTagMissingFromTheGoodsIsSkippedUntilCancelled() throws Exception {
		field(NOT_IN_GOODS);
		Activity_Main main = connect();
		// The read finds a tag entity but keeps reading, because its PC has no goods row.
		waitFor(() -> main._tempEntity != null);
		assertEquals(Activity_Main.ReadStat.EA_READING, main._readStat);
		assertEquals("00404", main._tempEntity.getPC());

		// Cancelling the spinner is what stops the ongoing read.
		main._progDialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity_Main.ReadStat.STOP_READ, main._readStat);
		main.findViewById(R.id.btn_main_PRE).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void certificationBeforeAnyTagAsksForOne() throws Exception {
		Activity_Main main = start();
		main.findViewById(R.id.btn_main_CERT).performClick();
		assertEquals("태그를 인식하여 주십시오.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	Cd_Certification certify(Activity_Main main) throws InterruptedException {
		main.findViewById(R.id.btn_main_CERT).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Cd_Certification && ShadowDialog.getLatestDialog().isShowing());
		// Runs 200 ms of looper time so the dialog's posted work finishes before its image, text
		// and sound are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return (Cd_Certification) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aGenuineBottleIsCertifiedReportedAndShownAgainWithoutAnotherRead() throws Exception {
		Activity_Main main = readBottle();
		Cd_Certification result = certify(main);
		assertEquals(R.drawable.cert_yes, shadowOf(((ImageView) result.findViewById(R.id.img_cd_certification)).getDrawable()).getCreatedFromResId());
		assertEquals("해당 상품은 국세청에 정식으로 등록된 진품 위스키 입니다.", ((TextView) result.findViewById(R.id.tv_cd_certification)).getText().toString());
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(result, "_sound")).wasResourcePlayed(R.raw.success));
		// One report went to the server: the GENUINE line's tag without its first four characters
		// and the text after the space, with result "1".
		assertEquals(1, server.results().size());
		assertEquals("3036192F48001940000003E9", server.results().get(0)[0]);
		assertEquals("1", server.results().get(0)[1]);

		result.dismiss();
		// With no lines written, the reader reports nothing. A second dialog therefore comes from
		// the label already held.
		field();
		assertTrue(certify(main) != result);
		// Showing the result again sends no second report.
		assertEquals(1, server.results().size());
	}

	@Test
	public void aPasswordMismatchIsReportedAsNotVerifiable() throws Exception {
		field(MISMATCH);
		// The MISMATCH label is read and then certified. Its result is the not-verifiable icon,
		// text and error sound.
		Cd_Certification result = certify(readBottle());
		assertEquals(R.drawable.cert_no, shadowOf(((ImageView) result.findViewById(R.id.img_cd_certification)).getDrawable()).getCreatedFromResId());
		assertEquals("진품여부 확인불가.", ((TextView) result.findViewById(R.id.tv_cd_certification)).getText().toString());
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(result, "_sound")).wasResourcePlayed(R.raw.error));
		assertEquals("0", server.results().get(0)[1]);
	}
}
