/*
 * Data access for the RFID_GOOD product table in the local SQLite database, plus the goods-update
 * time kept in RFID_CERT_INFO. Every method takes the shared BonaLocalDBUtil instance and calls
 * LoadDB if the database is not open yet. Reads map rows into Entity_IF_DW_002_OL; writes build
 * ContentValues. Writes catch any exception and return false. Rows from insertWithProgress carry a
 * CONN1 tag that deleteWithVersion matches later, and updateUpDttm and selectUpDttm write and read
 * the last update time.
 */
package com.privavex.smartwhiskyn.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.privavex.smartwhiskyn.Config;
import com.privavex.smartwhiskyn.activity.Activity_Base;
import com.privavex.smartwhiskyn.entity.Entity_IF_DW_002_OL;
import com.privavex.smartwhiskyn.util.BonaDateUtil;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;

import java.util.ArrayList;

public class Dal_RfidGood
{
	public Dal_RfidGood()
	{
		
	}
	
	
	/**
	 * Returns every row ordered by GN descending, or an empty list when the table is empty.
	 */
	public ArrayList<Entity_IF_DW_002_OL> select(Context context)
	{
		
		BonaLocalDBUtil localDBUtil = BonaLocalDBUtil.getInstance(context);
		
		if(localDBUtil.getLocalDb() == null)
		{
			localDBUtil.LoadDB();
		}
		
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT * FROM RFID_GOOD WHERE 1=1 ORDER BY GN DESC");

		Cursor c = localDBUtil.getLocalDb().rawQuery(sb.toString(), null);

		ArrayList<Entity_IF_DW_002_OL> returnEntities = new ArrayList<Entity_IF_DW_002_OL>();

		if (c.moveToFirst())
		{
			do
			{
				// Columns are read by position 0 to 5, so the table's column order must match the
				// entity constructor's parameter order.
				returnEntities.add(new Entity_IF_DW_002_OL(c.getString(0),
														   c.getString(1),
														   c.getString(2),
														   c.getString(3),
														   c.getString(4),
														   c.getString(5)));

			}
			while (c.moveToNext());
		}

		c.close();

		return returnEntities;

	}
	
	
	
	/**
	 * Substring search on GN, limited to rows with PT '1'. For example, gn "ab" becomes the bound
	 * pattern "%ab%" and matches "xaby". Because the text is bound as an argument, quotes in it
	 * are not parsed as SQL, but % and _ in it still act as wildcards.
	 */
	public ArrayList<Entity_IF_DW_002_OL> select(Context context , String gn)
	{
		BonaLocalDBUtil localDBUtil = BonaLocalDBUtil.getInstance(context);
		
		if(localDBUtil.getLocalDb() == null)
		{
			localDBUtil.LoadDB();
		}
		
		String where ="";
		
		where = "WHERE GN LIKE ? AND PT = '1' ";
		
		Cursor c = localDBUtil.getLocalDb().rawQuery("SELECT * FROM RFID_GOOD "+where +" ORDER BY GN DESC", new String[] { "%" + gn + "%" });
		
		
		ArrayList<Entity_IF_DW_002_OL> returnEntities = new ArrayList<Entity_IF_DW_002_OL>();

		if (c.moveToFirst())
		{
			do
			{
				Entity_IF_DW_002_OL entity = new Entity_IF_DW_002_OL(c.getString(0),
																	 c.getString(1),
																	 c.getString(2),
																	 c.getString(3),
																	 c.getString(4),
																	 c.getString(5));
				returnEntities.add(entity);

			}
			while (c.moveToNext());
		}

		c.close();

		return returnEntities;
	}
	
	/**
	 * Looks up one product by PC and CC. Returns null when no row matches; LIMIT 1 keeps a single
	 * row when several match.
	 */
	public Entity_IF_DW_002_OL selectByCode(Context context , String pc , String cc)
	{
		BonaLocalDBUtil localDBUtil = BonaLocalDBUtil.getInstance(context);
		
		if(localDBUtil.getLocalDb() == null)
		{
			localDBUtil.LoadDB();
		}
		
		String where ="";
		
		where = "WHERE PC = ? AND CC=? LIMIT 1 ";
		
		Cursor c = localDBUtil.getLocalDb().rawQuery("SELECT * FROM RFID_GOOD "+where , new String[] { String.valueOf(pc), String.valueOf(cc) });
		
		
		Entity_IF_DW_002_OL returnEntitiy = null;

		if (c.moveToFirst())
		{
			returnEntitiy = new Entity_IF_DW_002_OL(c.getString(0),
														 c.getString(1),
														 c.getString(2),
														 c.getString(3),
														 c.getString(4),
														 c.getString(5));
		}

		c.close();

		return returnEntitiy;
	}
	
	
	
	/**
	 * All rows go in one transaction, committed by setTransactionSuccessful before endTransaction.
	 * insert() returns -1 on a row failure instead of throwing, so true means no exception was
	 * thrown, not that every row was stored. An exception ends the transaction unmarked, which
	 * rolls the whole batch back.
	 */
	public boolean insert(Context context, ArrayList<Entity_IF_DW_002_OL> entities)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);
		
		if(BLU.getLocalDb() == null)
		{
			BLU.LoadDB();
		}
		
		try
		{
			ContentValues cv = null;
			
			BLU.getLocalDb().beginTransaction();
		
			for(int i = 0 ; i < entities.size();++i)
			{
				cv = new ContentValues();
				
				cv.put("CC", entities.get(i).getCC());
				cv.put("PC", entities.get(i).getPC());
				cv.put("PT", entities.get(i).getPT());
				cv.put("GN", entities.get(i).getGN());
				cv.put("UC", entities.get(i).getUC());
				cv.put("UP", entities.get(i).getUP());
				
				 BLU.getLocalDb().insert("RFID_GOOD", null, cv);

			}
			
			BLU.getLocalDb().setTransactionSuccessful();
			
			BLU.getLocalDb().endTransaction();
		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			// Ending a transaction that was never marked successful rolls it back. The
			// inTransaction check skips endTransaction when the failure came before
			// beginTransaction.
			if(BLU.getLocalDb() != null && BLU.getLocalDb().inTransaction())
			{
				BLU.getLocalDb().endTransaction();
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * Stores one row outside any transaction; true only means no exception was thrown.
	 */
	public boolean insert(Context context, Entity_IF_DW_002_OL entity)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);
		
		if(BLU.getLocalDb() == null)
		{
			BLU.LoadDB();
		}
		
		try
		{
			ContentValues cv = new ContentValues();
			
			cv.put("CC", entity.getCC());
			cv.put("PC", entity.getPC());
			cv.put("PT", entity.getPT());
			cv.put("GN", entity.getGN());
			cv.put("UC", entity.getUC());
			cv.put("UP", entity.getUP());
			
			 BLU.getLocalDb().insert("RFID_GOOD", null, cv);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Variant taking raw values. PT is always stored as "1", the value the GN search filters on.
	 */
	public boolean insert(Context context , String cc , String pc , String gn , String uc , String up)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);
		
		if(BLU.getLocalDb() == null)
		{
			BLU.LoadDB();
		}
		
		try
		{
			ContentValues cv = new ContentValues();
			
			cv.put("CC", cc);
			cv.put("PC", pc);
			cv.put("PT", "1");
			
			cv.put("GN", gn);
			cv.put("UC", uc);
			cv.put("UP", up);
			
			 BLU.getLocalDb().insert("RFID_GOOD", null, cv);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * context must be an Activity_Base. HANDLER_SHOW_PROGRESS carries max in arg1 and cur in arg2
	 * and is sent only when cur is a multiple of 10. For example, cur 0, 10 and 20 post, while 5
	 * does not. CONN1 tags the row for deleteWithVersion.
	 */
	public boolean insertWithProgress(Context context , int max , int cur,String cc , String pc , String gn , String uc , String up,String conn1)
	{
		Activity_Base ab = (Activity_Base)context;
		
		Message msg = new Message();
		msg.obj = "상품정보 업데이트 중...";
		
		
		// report progress to the activity every 10 rows
		if(cur % 10 == 0)
		{
			msg.what = Config.HANDLER_SHOW_PROGRESS;
			msg.arg1 = max;
			msg.arg2 = cur;
			
			ab._basehandler.sendMessage(msg);
		}
		
		
		
		
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);
		
		if(BLU.getLocalDb() == null)
		{
			BLU.LoadDB();
		}
		
		try
		{
			ContentValues cv = new ContentValues();
			
			cv.put("CC", cc);
			cv.put("PC", pc);
			cv.put("PT", "1");
			
			cv.put("GN", gn);
			cv.put("UC", uc);
			cv.put("UP", up);
			cv.put("CONN1",conn1);
			
			 // insert reports a rejected row as -1 rather than throwing, so such a row still ends
			 // in true.
			 BLU.getLocalDb().insert("RFID_GOOD", null, cv);
			 
			 // Pauses 10 ms per row. An interrupt here returns false even though the row was
			 // already inserted.
			 Thread.sleep(10);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			return false;
		}
		 
		return true;
	}
	
	/**
	 * Deletes only rows whose CONN1 equals version, that is, rows written by insertWithProgress
	 * with that conn1. Returns true even when none match.
	 */
	public boolean deleteWithVersion(Context context,String version)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);
		
		if(BLU.getLocalDb() == null)
		{
			BLU.LoadDB();
		}
		
		try
		{
			
			BLU.getLocalDb().delete("RFID_GOOD", "CONN1=?", new String[] { String.valueOf(version) });
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	public boolean delete(Context context)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);
		
		if(BLU.getLocalDb() == null)
		{
			BLU.LoadDB();
		}
		
		try
		{
			
			// A null where clause and null args delete every row in RFID_GOOD.
			BLU.getLocalDb().delete("RFID_GOOD", null, null);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	

	public boolean updateUpDttm(Context context)
	{
		BonaLocalDBUtil BLU = BonaLocalDBUtil.getInstance(context);
		
		if(BLU.getLocalDb() == null)
		{
			BLU.LoadDB();
		}
		
		try
		{
			ContentValues cv = new ContentValues();
			
			cv.put("GOOD_UPDT",BonaDateUtil.getFormatDate());
			
			// The 1=1 clause stamps every row of RFID_CERT_INFO with the current date from
			// BonaDateUtil. If the table has no rows, nothing is stored, yet true is still
			// returned.
			BLU.getLocalDb().update("RFID_CERT_INFO", cv, "1=1", null);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	public String selectUpDttm(Context context)
	{
		BonaLocalDBUtil localDBUtil = BonaLocalDBUtil.getInstance(context);
		
		if(localDBUtil.getLocalDb() == null)
		{
			localDBUtil.LoadDB();
		}
		
		StringBuilder sb = new StringBuilder();

		// strftime reformats GOOD_UPDT as year-month-day hour:minute:second. SQLite returns NULL
		// for a value it cannot parse, and getString then yields null.
		sb.append("SELECT strftime('%Y-%m-%d %H:%M:%S', GOOD_UPDT) FROM RFID_CERT_INFO");

		Cursor c = localDBUtil.getLocalDb().rawQuery(sb.toString(), null);

		// Stays empty when RFID_CERT_INFO has no rows; only the first row is read.
		String rtnValue = "";

		if (c.moveToFirst())
		{
			rtnValue = c.getString(0);

		}

		c.close();

		return rtnValue;

	}
	

}
