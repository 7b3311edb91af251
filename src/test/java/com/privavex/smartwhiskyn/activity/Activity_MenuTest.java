/*
 * Covers the launcher menu: the bundled database copy on first start, the help dialog, the options
 * menu, error codes on the base handler, and the Bluetooth gate before Activity_Main. Each test
 * starts a freshly created menu on an empty database state. The clock is advanced so clicks are
 * not swallowed by the double-click guard. Results are checked through Robolectric's shadows of
 * started intents, dialogs and activity results.
 */
package com.privavex.smartwhiskyn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.privavex.smartwhiskyn.R;
import com.privavex.smartwhiskyn.TestDb;
import com.privavex.smartwhiskyn.custom.Cd_Help;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Activity_MenuTest {
	Activity_Menu menu;

	@Before
	public void startMenu() throws Exception {
		// No copyDB call here; creating the menu makes the copy itself, as the first test shows.
		TestDb.reset();
		menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		// A phone has been up far longer than the 500 ms double-click guard.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	@Test
	public void firstStartCopiesTheBundledDatabaseAndShowsBothButtons() {
		// The copy is the bundled file, still at version 11; only Activity_Main raises it.
		assertEquals("11", BonaLocalDBUtil.simpleSelectOne(menu, "SELECT DATA FROM DB_INFO WHERE CODE='DB_VERSION'"));
		assertEquals("시작", ((Button) menu.findViewById(R.id.btn_menu_start)).getText().toString());
		assertEquals("도움말", ((Button) menu.findViewById(R.id.btn_menu_help)).getText().toString());
	}

	@Test
	public void helpOpensTheHelpPageAndBackClosesIt() {
		menu.findViewById(R.id.btn_menu_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof Cd_Help && help.isShowing());
		WebView web = help.findViewById(R.id.wv_help_edu);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/rfidinspector/index.html"));
		help.onBackPressed();
		assertFalse(help.isShowing());
	}

	@Test
	public void exitClosesEveryActivityAndTheOtherItemsDoNothing() {
		// Items 1 and 2 report themselves as handled, yet start nothing and do not finish the
		// menu.
		assertTrue(menu.onOptionsItemSelected(new RoboMenuItem(1)));
		assertTrue(menu.onOptionsItemSelected(new RoboMenuItem(2)));
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());

		// Item 3 relaunches the menu with CLEAR_TOP, which removes activities above it, and
		// finishes this one.
		menu.onOptionsItemSelected(new RoboMenuItem(3));
		Intent exit = shadowOf(menu).getNextStartedActivity();
		assertEquals(Activity_Menu.class.getName(), exit.getComponent().getClassName());
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(menu.isFinishing());
		// The menu relaunched by closeAll finishes at once.
		assertTrue(Robolectric.buildActivity(Activity_Menu.class, exit).create().get().isFinishing());
	}

	@Test
	public void aFormatErrorClosesTheSpinnerAndAFailedDbPatchCanOnlyExit() {
		menu.showProgressDialog("...");
		// The "-311" code closes an open spinner once the main looper runs the handler's message.
		menu.checkRespMsg(new String[] {"-311"});
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu._progDialog.isShowing());

		// Code -316 raises an alert that back cannot dismiss. Its positive button is the only way
		// out, and it finishes the activity.
		menu._basehandler.sendEmptyMessage(-316);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.onBackPressed();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void startOpensTheMainScreenWhenBluetoothIsOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		menu.findViewById(R.id.btn_menu_start).performClick();
		assertEquals(Activity_Main.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startAsksForBluetoothAndOpensTheMainScreenOnlyWhenGranted() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		menu.findViewById(R.id.btn_menu_start).performClick();
		Intent request = shadowOf(menu).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

		// A cancelled request starts nothing; only RESULT_OK opens the main screen.
		shadowOf(menu).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(menu).getNextStartedActivity());

		shadowOf(menu).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(Activity_Main.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
