/*
 * Stores user options in the USER_OPTION table, keyed by CODE, with DATA as the value and CONN1 to
 * CONN3 and DESCR as extra columns. No method here calls LoadDB, so the local database must
 * already be loaded. Writes return false on any exception. Both reads build one entity per row and
 * return an empty list when nothing matches.
 */
package com.privavex.smartwhiskyn.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privavex.smartwhiskyn.Config;
import com.privavex.smartwhiskyn.entity.Entity_UserOption;
import com.privavex.smartwhiskyn.util.BonaCommUtil;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;

import java.util.ArrayList;

public class Dal_UserOption
{
	public Dal_UserOption()
	{

	}
	
	public boolean clearAll(Context context)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);

		try
		{
			// Null arguments delete every option row.
			BLU.getLocalDb().delete("USER_OPTION", null, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			return false;
		}

		return true;
	}

	public boolean insert(Context context, Entity_UserOption entity)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);

		try
		{
			ContentValues cv = new ContentValues();

			// Nulls become empty strings, so rows written here never hold NULL in these columns.
			cv.put("CODE",  (entity.getCODE() == null) ? "" : entity.getCODE());
			cv.put("DATA", (entity.getDATA() == null) ? "" : entity.getDATA());
			cv.put("CONN1", (entity.getCONN1() == null) ? "" : entity.getCONN1());
			cv.put("CONN2", (entity.getCONN2() == null) ? "" : entity.getCONN2());
			cv.put("CONN3", (entity.getCONN3() == null) ? "" : entity.getCONN3());
			cv.put("DESCR", (entity.getDESCR() == null) ? "" : entity.getDESCR());

			BLU.getLocalDb().insert("USER_OPTION", null, cv);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			return false;
		}

		return true;
	}

	public boolean update(Context context, String data, String code)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);

		try
		{
			ContentValues cv = new ContentValues();

			cv.put("DATA",  (data == null) ? "" : data);

			// Sets DATA on every row with this CODE. It returns true even when no row matches,
			// because the affected-row count is not checked.
			BLU.getLocalDb().update("USER_OPTION", cv, " CODE=?", new String[] { String.valueOf(code) });
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			return false;
		}

		return true;
	}

	public ArrayList<Entity_UserOption> selectAll(Context context)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);

		ArrayList<Entity_UserOption> entities = new ArrayList<Entity_UserOption>();
		
		// This query sits outside any try block, so a null local database throws to the caller
		// instead of returning false.
		Cursor c = BLU.getLocalDb().rawQuery("SELECT * FROM USER_OPTION ", null);
		
		if(c == null)
			return entities;
		else
		{
			if (c.moveToFirst())
			{
				do
				{
					Entity_UserOption entity = new Entity_UserOption();
					try{
						
						
					
						// Columns are looked up by name, so column order in the table does not
						// matter here.
						entity.setCODE(c.getString(c.getColumnIndex("CODE")));
						entity.setDATA(c.getString(c.getColumnIndex("DATA")));
						entity.setCONN1(c.getString(c.getColumnIndex("CONN1")));
						entity.setCONN2(c.getString(c.getColumnIndex("CONN2")));
						entity.setCONN3(c.getString(c.getColumnIndex("CONN3")));
						entity.setDESCR(c.getString(c.getColumnIndex("DESCR")));
						

					}
					catch(NullPointerException npe)
					{
						BonaCommUtil.log(Config.LOG_TAG, "UserOption Binding Error");
					}
					// The entity is added even when binding stopped partway, keeping whatever
					// fields were set before the exception.
					entities.add(entity);
					
				}while(c.moveToNext());
			}
		}
	
		c.close();
		
		return entities;
	}
	
	
	public ArrayList<Entity_UserOption> select(Context context ,String code  )
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);

		ArrayList<Entity_UserOption> entities = new ArrayList<Entity_UserOption>();
		String where = "";
		
		where = "WHERE CODE=? ";
		
		// Exact CODE match with the code bound as an argument; duplicate codes yield one entity
		// per row.
		Cursor c = BLU.getLocalDb().rawQuery("SELECT * FROM USER_OPTION " + where , new String[] { String.valueOf(code) });
		
		if(c == null)
			return entities;
		else
		{
			if (c.moveToFirst())
			{
				do
				{
					Entity_UserOption entity = new Entity_UserOption();
					try{
					
						entity.setCODE(c.getString(c.getColumnIndex("CODE")));
						entity.setDATA(c.getString(c.getColumnIndex("DATA")));
						entity.setCONN1(c.getString(c.getColumnIndex("CONN1")));
						entity.setCONN2(c.getString(c.getColumnIndex("CONN2")));
						entity.setCONN3(c.getString(c.getColumnIndex("CONN3")));
						entity.setDESCR(c.getString(c.getColumnIndex("DESCR")));

					}
					catch(NullPointerException npe)
					{
						BonaCommUtil.log(Config.LOG_TAG, "UserOption Binding Error");
					}
					entities.add(entity);
					
				}while(c.moveToNext());
			}
		}
	
		c.close();
		
		return entities;	
	}

	
}
