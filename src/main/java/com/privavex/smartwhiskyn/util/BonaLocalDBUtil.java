/*
 * Gives the app one shared handle to the SQLite file at Config.folderPath plus Config.dbName;
 * copyDB fills that file from the bundled asset db/LocalDB.db. The handle opens only if the file
 * exists, either when the singleton is built or later in getLocalDb, so copyDB must run before the
 * first query on a fresh install. Static helpers go through getInstance and getLocalDb to return
 * the first row or first column as strings, or to update the DATA column of DB_INFO and
 * GLOBAL_VARIABLES rows by CODE.
 */
package com.privavex.smartwhiskyn.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privavex.smartwhiskyn.Config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BonaLocalDBUtil {

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore their context argument.
     */
    private static BonaLocalDBUtil _instance;

    private SQLiteDatabase _localDb;
    private Context _context;

    /**
     * Tries to open the database at once. If the file is missing, _localDb stays null until a
     * later getLocalDb call finds it.
     */
    private BonaLocalDBUtil(Context context) {
        super();
        _context = context;
        LoadDB();
    }

    public static BonaLocalDBUtil getInstance(Context context) {
        if (_instance == null) {
            _instance = new BonaLocalDBUtil(context);
        }
        return _instance;

    }

    /**
     * Checks that the file exists before calling openOrCreateDatabase, so this method never
     * creates an empty database.
     */
    public void LoadDB() {
        String sqlitePath = Config.folderPath + Config.dbName;

        File dbCopy = new File(sqlitePath);
        if (dbCopy.exists()) {
            _localDb = SQLiteDatabase.openOrCreateDatabase(sqlitePath, null);
        }
    }

    /**
     * Retries opening on every call while the handle is null. It still returns null if the file
     * does not exist, and the static helpers then fail when they call rawQuery on it.
     */
    public SQLiteDatabase getLocalDb() {
        if (_localDb == null) {
            LoadDB();
        }
        return _localDb;
    }

    public boolean IsExistDB() {
        File file = new File(Config.folderPath + Config.dbName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the asset in 1024-byte chunks, creating the folder if needed and replacing any
     * existing file, so local changes in the old database are lost. It does not reopen _localDb.
     * An IOException is logged and ends the copy, which can leave a partial file behind.
     */
    public void copyDB(Context context) {
        AssetManager manager = context.getAssets();
        File folder = new File(Config.folderPath);
        File file = new File(Config.folderPath + Config.dbName);

        try {
            InputStream is = manager.open("db/LocalDB.db");
            BufferedInputStream bis = new BufferedInputStream(is);

            if (!folder.exists()) {
                folder.mkdirs();
            }

            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            int read = -1;
            byte[] buffer = new byte[1024];
            while ((read = bis.read(buffer, 0, 1024)) != -1) {
                bos.write(buffer, 0, read);
            }

            bos.flush();

            bos.close();
            fos.close();
            bis.close();
            is.close();

        } catch (IOException e) {

            Log.e("localDB : ", e.getMessage());

        }

    }

    /**
     * Uses _localDb directly without the lazy reload, and keeps NULL columns as null, unlike the
     * static overload. It returns only the first row, or null when the query yields no rows.
     */
    public String[] simpleSelect(String query) {

        Cursor c = _localDb.rawQuery(query, null);

        if (c == null)
            return null;
        else if (c.moveToFirst()) {
            String[] returnArr = new String[c.getColumnCount()];
            for (int i = 0; i < c.getColumnCount(); i++)
                returnArr[i] = c.getString(i);
            c.close();
            return returnArr;
        } else {
            c.close();
            return null;

        }
    }

    /**
     * Returns the first row with NULL columns mapped to empty strings, or null when the query
     * yields no rows.
     */
    public static String[] simpleSelect(Context context, String query) {

        Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery(query, null);
        if (c == null)
            return null;
        else if (c.moveToFirst()) {
            String[] returnArr = new String[c.getColumnCount()];
            for (int i = 0; i < c.getColumnCount(); i++) {
                returnArr[i] = c.getString(i) == null ?  "" : c.getString(i);
            }

            c.close();
            return returnArr;
        } else {
            c.close();
            return null;
        }
    }

    /**
     * Sets DATA on the DB_INFO row whose CODE matches. Nothing is inserted when no row matches,
     * and any exception is printed and swallowed.
     */
    public static void simpleUpdateDbInfo(Context context, String code, String data) {
        try{
            ContentValues values = new ContentValues();
            values.put("DATA", data);
            BonaLocalDBUtil.getInstance(context).getLocalDb().update("DB_INFO", values, "CODE=?", new String[]{String.valueOf(code)});

        } catch (Exception ex){
            ex.printStackTrace();

        }
    }

    /**
     * Returns column 0 of the first row, or an empty string when there is no row or the value is
     * NULL. Callers therefore cannot tell a missing row from an empty value.
     */
    public static String simpleSelectOne(Context context, String query) {

        Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery(query, null);
        if (c == null)
            return "";
        else if (c.moveToFirst()) {
            String returnValue = c.getString(0) == null ? "" : c.getString(0);
            c.close();
            return returnValue;
        } else {
            c.close();
            return "";
        }
    }

    /**
     * Builds the SQL by concatenating col and table, so both must be plain identifiers. With no
     * WHERE clause, the result is whichever row SQLite yields first.
     */
    public static String simpleSelectOne(Context context, String col, String table) {

        Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery("SELECT " + col + " FROM " + table, null);
        if (c == null)
            return "";
        else if (c.moveToFirst()) {
            String returnValue = c.getString(0) == null ? "" : c.getString(0);
            c.close();
            return returnValue;
        } else {
            c.close();
            return "";
        }
    }

    /**
     * Binds code as a parameter and reads COMM_CD only from rows whose TF is '1'. It returns an
     * empty string when there is no match.
     */
    public static String simpleSelectSystemOption(Context context, String code) {

        Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery("SELECT COMM_CD FROM GLOBAL_DATA_SYSTEM_CD WHERE STND_CD=? AND TF='1'", new String[]{String.valueOf(code)});
        if (c == null)
            return "";
        else if (c.moveToFirst()) {
            String returnValue = c.getString(0) == null ? "" : c.getString(0);
            c.close();
            return returnValue;
        } else {
            c.close();
            return "";
        }
    }

    /**
     * Returns DATA for the USER_OPTION row with this CODE, or an empty string when the row is
     * missing or DATA is NULL.
     */
    public static String simpleSelectOption(Context context, String key) {
        String query = "SELECT DATA FROM USER_OPTION WHERE CODE=?";

        Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery(query, new String[]{String.valueOf(key)});
        if (c == null)
            return "";
        else if (c.moveToFirst()) {
            String returnValue = c.getString(0) == null ? "" : c.getString(0);
            c.close();
            return returnValue;
        } else {
            c.close();
            return "";
        }
    }

    /**
     * Same lookup as simpleSelectOption, but on GLOBAL_VARIABLES; simpleSetVariable writes the
     * same column.
     */
    public static String simpleSelectVariable(Context context, String key) {
        String query = "SELECT DATA FROM GLOBAL_VARIABLES WHERE CODE=?";

        Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery(query, new String[]{String.valueOf(key)});
        if (c == null)
            return "";
        else if (c.moveToFirst()) {
            String returnValue = c.getString(0) == null ? "" : c.getString(0);
            c.close();
            return returnValue;
        } else {
            c.close();
            return "";
        }
    }

    /**
     * Only updates existing rows; a key with no row is silently left unset. Unlike
     * simpleUpdateDbInfo, this method does not catch exceptions.
     */
    public static void simpleSetVariable(Context context, String key, String data) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("DATA", data);
        BonaLocalDBUtil.getInstance(context).getLocalDb().update("GLOBAL_VARIABLES", contentValues, "CODE=? ", new String[]{String.valueOf(key)});
    }

    /**
     * Blanks the ten TEMP_ variables below by writing empty strings; the rows themselves stay in
     * place.
     */
    public static void simpleClearExtraVariable(Context context) {
        simpleSetVariable(context, "TEMP_SAL_DT", "");
        simpleSetVariable(context, "TEMP_SAL_NO", "");
        simpleSetVariable(context, "TEMP_RETRV_DT", "");
        simpleSetVariable(context, "TEMP_RETRV_NO", "");

        simpleSetVariable(context, "TEMP_SLIP_DT", "");
        simpleSetVariable(context, "TEMP_SLIP_NO", "");

        simpleSetVariable(context, "TEMP_CUST_CD", "");
        simpleSetVariable(context, "TEMP_CUST_NM", "");

        simpleSetVariable(context, "TEMP_SAL_CHRG_CD", "");
        simpleSetVariable(context, "TEMP_SAL_CHRG_NM", "");
    }
}
