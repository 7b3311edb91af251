/*
 * Reads and writes rows of the GLOBAL_VARIABLES table in the local database, mapping each row to
 * an Entity_Variable with the columns CODE, DATA, DESCR and CONN1 to CONN3. Every method gets the
 * database through BonaLocalDBUtil.getInstance with the caller's context and holds no state of its
 * own, so calls can come in any order. The write methods catch any exception, print it and report
 * it as false. The read methods return an empty list when the cursor is null or no row matches.
 */
package com.privavex.smartwhiskyn.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privavex.smartwhiskyn.Config;
import com.privavex.smartwhiskyn.entity.Entity_Variable;
import com.privavex.smartwhiskyn.util.BonaCommUtil;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;

import java.util.ArrayList;

public class Dal_Variable {

	public Dal_Variable() {

	}

	// 전체 삭제
	public boolean clearAll(Context _context) {
		BonaLocalDBUtil dbUtil = BonaLocalDBUtil.getInstance(_context);

		try {
			// A null where clause deletes every row; an already empty table still gives true.
			dbUtil.getLocalDb().delete("GLOBAL_VARIABLES", null, null);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	// 입력 하기
	public boolean insert(Context _context, Entity_Variable entity) {
		BonaLocalDBUtil dbUtil = BonaLocalDBUtil.getInstance(_context);

		try {
			ContentValues cvalues = new ContentValues();

			// Null fields are stored as "", so a later select returns "" rather than null for
			// these columns.
			cvalues.put("CODE", (entity.getCODE() == null) ? "" : entity.getCODE());
			cvalues.put("DATA", (entity.getDATA() == null) ? "" : entity.getDATA());
			cvalues.put("DESCR", (entity.getDESCR() == null) ? "" : entity.getDESCR());
			cvalues.put("CONN1", (entity.getCONN1() == null) ? "" : entity.getCONN1());
			cvalues.put("CONN2", (entity.getCONN2() == null) ? "" : entity.getCONN2());
			cvalues.put("CONN3",
					(entity.getCONN3() == null) ? "" : entity.getCONN3());

			// True means only that no exception was thrown; the row id that insert returns is not
			// inspected, and nothing here stops a second row with the same CODE.
			dbUtil.getLocalDb().insert("GLOBAL_VARIABLES", null, cvalues);

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();

			return false;
		}
	}

	// 업데이트
	public boolean update(Context _context, String data, String code, String option) {
		BonaLocalDBUtil dbUtil = BonaLocalDBUtil.getInstance(_context);

		try {
			ContentValues cvalues = new ContentValues();

			cvalues.put("DATA", (data == null) ? "" : data);

			// Only DATA is replaced, in every row whose CODE equals code; if none match, nothing
			// changes and true is still returned. String.valueOf on a null code gives the text
			// "null", which matches only a row whose CODE is literally "null".
			dbUtil.getLocalDb().update("GLOBAL_VARIABLES", cvalues,
					"CODE=?", new String[] { String.valueOf(code) });

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();

			return false;
		}
	}

	// 전체 선택
	public ArrayList<Entity_Variable> selectAll(Context _context, String default_code) {
		BonaLocalDBUtil dbUtil = BonaLocalDBUtil.getInstance(_context);

		ArrayList<Entity_Variable> vlist = new ArrayList<Entity_Variable>();
		Entity_Variable entity;

		// No ORDER BY clause is given, so rows come back in whatever order SQLite returns them.
		Cursor cursor = dbUtil.getLocalDb().rawQuery("SELECT * FROM GLOBAL_VARIABLES", null);
		if (cursor == null) {
			return vlist;
		}

		// moveToFirst is false for an empty result, which skips the loop and leaves the list
		// empty.
		if (cursor.moveToFirst()) {
			do {
				entity = new Entity_Variable();

				// If binding throws a NullPointerException, it is logged and the partly filled
				// entity is still added to the list.
				try {
					entity.setCODE(cursor.getString(cursor.getColumnIndex("CODE")));
					entity.setDATA(cursor.getString(cursor.getColumnIndex("DATA")));
					entity.setDESCR(cursor.getString(cursor.getColumnIndex("DESCR")));
					entity.setCONN1(cursor.getString(cursor.getColumnIndex("CONN1")));
					entity.setCONN2(cursor.getString(cursor.getColumnIndex("CONN2")));
					entity.setCONN3(cursor.getString(cursor.getColumnIndex("CONN3")));
				} catch (NullPointerException e) {
					BonaCommUtil.log(Config.LOG_TAG, "Varaibles Binding Error");
				}

				vlist.add(entity);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return vlist;
	}

	// 개별 선택
	public ArrayList<Entity_Variable> select(Context _context, String code) {
		BonaLocalDBUtil dbUtil = BonaLocalDBUtil.getInstance(_context);

		ArrayList<Entity_Variable> vlist = new ArrayList<Entity_Variable>();
		Entity_Variable entity;

		// CODE is bound as a parameter rather than joined into the SQL text; a null code becomes
		// "null", as in update.
		String WHERE = "WHERE CODE=? ";

		Cursor cursor = dbUtil.getLocalDb()
				.rawQuery("SELECT * FROM GLOBAL_VARIABLES " + WHERE, new String[] { String.valueOf(code) });
		if (cursor == null) {
			return vlist;
		}

		// A list is returned because rows with the same CODE can exist, since insert does not
		// prevent them.
		if (cursor.moveToFirst()) {
			do {
				entity = new Entity_Variable();

					try {
						entity.setCODE(cursor.getString(cursor.getColumnIndex("CODE")));
						entity.setDATA(cursor.getString(cursor.getColumnIndex("DATA")));
						entity.setDESCR(
								cursor.getString(cursor.getColumnIndex("DESCR")));
						entity.setCONN1(
								cursor.getString(cursor.getColumnIndex("CONN1")));
						entity.setCONN2(
								cursor.getString(cursor.getColumnIndex("CONN2")));
						entity.setCONN3(
								cursor.getString(cursor.getColumnIndex("CONN3")));
					} catch (NullPointerException e) {
						BonaCommUtil.log(Config.LOG_TAG, "Varaibles Binding Error");
					}

				vlist.add(entity);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return vlist;
	}
}
