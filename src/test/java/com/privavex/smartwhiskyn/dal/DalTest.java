/*
 * Exercises the data-access classes and BonaLocalDBUtil's static helpers against a fresh copy of
 * the bundled database. Dal_RfidGood covers goods inserts, order, search, progress and deletes.
 * Dal_UserOption and Dal_Variable cover options and variables, including how nulls are stored. The
 * last test reads the shipped schema through the helpers. Each test starts from the deleted file
 * and cleared singleton that TestDb.reset leaves, then copies the bundled file.
 */
package com.privavex.smartwhiskyn.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.privavex.smartwhiskyn.TestDb;
import com.privavex.smartwhiskyn.activity.Activity_Base;
import com.privavex.smartwhiskyn.entity.Entity_IF_DW_002_OL;
import com.privavex.smartwhiskyn.entity.Entity_UserOption;
import com.privavex.smartwhiskyn.entity.Entity_Variable;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DalTest {
	Context context;

	@Before
	public void copyBundledDb() throws Exception {
		// Without reset, an earlier test's rows and cached instance would carry over.
		TestDb.reset();
		context = RuntimeEnvironment.getApplication();
		BonaLocalDBUtil.getInstance(context).copyDB(context);
	}

	@Test
	public void goodsMapByPositionSortByNameAndSearchOnlyVisibleRows() {
		Dal_RfidGood dal = new Dal_RfidGood();
		// The five-string form takes no PT. The name search later finds this row, so its PT is not
		// "0".
		dal.insert(context, "C1", "P1", "Glen", "U1", "700");
		dal.insert(context, new Entity_IF_DW_002_OL("C2", "P2", "0", "Glenfiddich", "U2", "500"));
		dal.insert(context, new ArrayList<>(Arrays.asList(
				new Entity_IF_DW_002_OL("C3", "P3", "1", "Ardbeg", "U3", "750"),
				new Entity_IF_DW_002_OL("C4", "P4", "1", "Macallan", "U4", "1000"))));

		List<Entity_IF_DW_002_OL> all = dal.select(context);
		assertEquals(4, all.size());
		// The constructor's six values come back through the getters in the same order. Macallan
		// comes first and Ardbeg last, which is descending by name.
		Entity_IF_DW_002_OL first = all.get(0);
		assertEquals(Arrays.asList("C4", "P4", "1", "Macallan", "U4", "1000"),
				Arrays.asList(first.getCC(), first.getPC(), first.getPT(), first.getGN(), first.getUC(), first.getUP()));
		assertEquals("Ardbeg", all.get(3).getGN());
		// a batch that fails part way is rolled back and leaves no transaction open
		assertFalse(dal.insert(context, new ArrayList<>(Arrays.asList(new Entity_IF_DW_002_OL("C5", "P5", "1", "Bowmore", "U5", "700"), null))));
		assertEquals(4, dal.select(context).size());

		// PT '0' rows are hidden from the name search.
		List<Entity_IF_DW_002_OL> found = dal.select(context, "Glen");
		assertEquals(1, found.size());
		assertEquals("Glen", found.get(0).getGN());

		// selectByCode takes PC before CC; passing them the other way round finds nothing.
		assertEquals("Glenfiddich", dal.selectByCode(context, "P2", "C2").getGN());
		assertNull(dal.selectByCode(context, "C2", "P2"));
	}

	@Test
	public void progressIsPostedEveryTenRowsAndVersionDeleteKeepsOtherRows() {
		Activity_Base activity = Robolectric.buildActivity(Activity_Base.class).setup().get();
		Dal_RfidGood dal = new Dal_RfidGood();
		dal.insert(context, "C0", "P0", "Kept", "U0", "700");

		// Row index 5 posts no progress dialog.
		assertTrue(dal.insertWithProgress(activity, 20, 5, "C1", "P1", "Five", "U1", "700", "12"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// Index 10 shows a ProgressDialog whose maximum is the total count passed, 20.
		assertTrue(dal.insertWithProgress(activity, 20, 10, "C2", "P2", "Ten", "U2", "700", "12"));
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(20, progress.getMax());
		// An empty search term matches all three rows: "Kept" plus the two inserts.
		assertEquals(3, dal.select(context, "").size());

		// Only the rows written with version "12" are removed; the plain insert stays.
		dal.deleteWithVersion(context, "12");
		assertEquals("Kept", dal.select(context).get(0).getGN());
		assertEquals(1, dal.select(context).size());
		dal.delete(context);
		assertEquals(0, dal.select(context).size());
	}

	@Test
	public void updateStampIsReadBackFormatted() {
		Dal_RfidGood dal = new Dal_RfidGood();
		assertNull(dal.selectUpDttm(context));
		dal.updateUpDttm(context);
		// The stamp is null until updateUpDttm runs. It then reads back as "yyyy-MM-dd HH:mm:ss".
		assertTrue(dal.selectUpDttm(context).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void userOptionsStoreNullsAsEmptyAndUpdateOnlyTheirCode() {
		Dal_UserOption dal = new Dal_UserOption();
		// Null fields are stored as "", as the empty CONN1 read back shows.
		dal.insert(context, new Entity_UserOption("AUTO_CONN_DEVICE_ADDR", null, null, null, null, null));
		dal.insert(context, new Entity_UserOption("OTHER", "x", "1", "2", "3", "d"));

		// The update touches only this code's row; the OTHER row keeps all its values.
		dal.update(context, "RFID-1", "AUTO_CONN_DEVICE_ADDR");
		Entity_UserOption read = dal.select(context, "AUTO_CONN_DEVICE_ADDR").get(0);
		assertEquals("RFID-1", read.getDATA());
		assertEquals("", read.getCONN1());
		Entity_UserOption other = dal.select(context, "OTHER").get(0);
		assertEquals(Arrays.asList("x", "1", "2", "3", "d"),
				Arrays.asList(other.getDATA(), other.getCONN1(), other.getCONN2(), other.getCONN3(), other.getDESCR()));
		assertEquals("RFID-1", BonaLocalDBUtil.simpleSelectOption(context, "AUTO_CONN_DEVICE_ADDR"));
		// A code with no row reads as "", not null.
		assertEquals("", BonaLocalDBUtil.simpleSelectOption(context, "NONE"));

		assertEquals(2, dal.selectAll(context).size());
		dal.clearAll(context);
		assertEquals(0, dal.selectAll(context).size());
	}

	@Test
	public void variablesWithOneCodeAreAllReadAndSetHelpersNeverInsert() {
		Dal_Variable dal = new Dal_Variable();
		dal.insert(context, new Entity_Variable("TEMP_CUST_CD", "a", "first", "1", "2", "3"));
		// Two rows share one code, and select returns both in insert order.
		dal.insert(context, new Entity_Variable("TEMP_CUST_CD", "b", null, null, null, null));

		ArrayList<Entity_Variable> rows = dal.select(context, "TEMP_CUST_CD");
		assertEquals(2, rows.size());
		assertEquals(Arrays.asList("a", "first", "1", "2", "3"), Arrays.asList(rows.get(0).getDATA(),
				rows.get(0).getDESCR(), rows.get(0).getCONN1(), rows.get(0).getCONN2(), rows.get(0).getCONN3()));
		assertEquals("b", rows.get(1).getDATA());
		assertEquals("", rows.get(1).getDESCR());

		// simpleSelectVariable reads "z" for this code after the update.
		dal.update(context, "z", "TEMP_CUST_CD", null);
		assertEquals("z", BonaLocalDBUtil.simpleSelectVariable(context, "TEMP_CUST_CD"));
		// No row exists for TEMP_CUST_NM, and the helper adds none, so the count stays 2.
		BonaLocalDBUtil.simpleSetVariable(context, "TEMP_CUST_NM", "n");
		assertEquals(2, dal.selectAll(context, null).size());
		// After the clear, the second TEMP_CUST_CD row's DATA reads as "".
		BonaLocalDBUtil.simpleClearExtraVariable(context);
		assertEquals("", dal.select(context, "TEMP_CUST_CD").get(1).getDATA());

		dal.clearAll(context);
		assertEquals(0, dal.selectAll(context, null).size());
	}

	@Test
	public void dbHelpersReadTheShippedSchema() {
		BonaLocalDBUtil db = BonaLocalDBUtil.getInstance(context);
		// simpleSelect returns the columns of the first row, here the only DB_INFO row.
		assertEquals(Arrays.asList("DB_VERSION", "11"),
				Arrays.asList(BonaLocalDBUtil.simpleSelect(context, "SELECT CODE, DATA FROM DB_INFO")));
		BonaLocalDBUtil.simpleUpdateDbInfo(context, "DB_VERSION", "12");
		// This overload takes a column and a table instead of a full query.
		assertEquals("12", BonaLocalDBUtil.simpleSelectOne(context, "DATA", "DB_INFO"));

		// NULL is "" through the static helpers and stays null through the instance one.
		assertEquals("", BonaLocalDBUtil.simpleSelect(context, "SELECT GOOD_UPDT FROM RFID_CERT_INFO")[0]);
		assertNull(db.simpleSelect("SELECT GOOD_UPDT FROM RFID_CERT_INFO")[0]);
		// On an empty table, simpleSelect returns null and simpleSelectOne returns "".
		assertNull(BonaLocalDBUtil.simpleSelect(context, "SELECT * FROM RFID_GOOD"));
		assertEquals("", BonaLocalDBUtil.simpleSelectOne(context, "SELECT CC FROM RFID_GOOD"));

		db.getLocalDb().execSQL("INSERT INTO GLOBAL_DATA_SYSTEM_CD VALUES (?,?,?), (?,?,?)",
				new Object[] { "LANG", "KO", "1", "MODE", "X", "0" });
		// LANG, whose third value is "1", reads as KO. MODE, whose third value is "0", reads as
		// "".
		assertEquals("KO", BonaLocalDBUtil.simpleSelectSystemOption(context, "LANG"));
		assertEquals("", BonaLocalDBUtil.simpleSelectSystemOption(context, "MODE"));
	}
}
