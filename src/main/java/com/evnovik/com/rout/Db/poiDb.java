/*
 * Tracks points of interest keyed by a location string, each with a visited flag stored as "no" or
 * "yes". insertRecord adds a point as not visited, and the two update methods mark every row
 * sharing a location as visited. Reads hand back raw cursors or a row id, so callers position and
 * close cursors themselves. open() must run before any data call.
 */
package com.evnovik.com.rout.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class poiDb {

    private static final String KEY_ROWID = "_id";
    private static final String KEY_POIID = "poid";
    private static final String KEY_LATLANG = "latlang";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_VISITED = "visit";
    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "poidb";
    private static final String DATABASE_TABLE = "poitbl";
    /**
     * Raising this drops the table on the next open, losing every point and its visited state.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * poid, latlang, name and visit are NOT NULL, so an insert with any of them null fails;
     * description may be null.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists poitbl(_id integer primary key autoincrement, "
                    + "poid VARCHAR not Null,"
                    + "latlang VARCHAR not Null,"
                    + "name VARCHAR not Null,"
                    + "description VARCHAR ,"
                    + "visit VARCHAR not null"
                    + ");";

    private final DatabaseHelper DBHelper;

    private SQLiteDatabase db;

    public poiDb(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }


    }

    //---opens the database---
    public poiDb open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        DBHelper.close();
    }

    //---inserts a point of interest, initially not visited---
    public long insertRecord(String poid, String Name, String desc, String latlang) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(KEY_POIID, poid);
        initialValues.put(KEY_NAME, Name);
        initialValues.put(KEY_DESCRIPTION, desc);
        initialValues.put(KEY_LATLANG, latlang);
        initialValues.put(KEY_VISITED, "no");
        // Returns the new row id, or -1 when the insert fails, for example on a null poid, name or
        // latlang.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }


    //---retrieves all points of interest---
    public Cursor getAllRecords() {
        // The caller owns the returned cursor, which sits before the first row, and must close it;
        // its columns are _id, poid, latlang, name, description and visit at indices 0 to 5.
        return db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_POIID, KEY_LATLANG, KEY_NAME, KEY_DESCRIPTION, KEY_VISITED}, null, null, null, null, null);
    }

    public int GetID(String LatLang) throws SQLException {
        String[] columns = new String[]{KEY_ROWID};

        int rowID = 0;
        // String.valueOf turns a null argument into the text "null", which matches only a row
        // storing that literal text.
        Cursor c = db.query(DATABASE_TABLE, columns, KEY_LATLANG + "=?", new String[]{String.valueOf(LatLang)}, null, null, null);
        if (c != null) {
            try {
                c.moveToFirst();
                // When several rows share the location, the first one returned wins. AUTOINCREMENT
                // ids start at 1, so the 0 returned for no match differs from any real row id.
                rowID = rowID + c.getInt(0);
            } catch (Exception e) {
                // no matching row, keep 0
            }
            c.close();
        }
        return rowID;
    }

    public Cursor getRecord(int rowid) throws SQLException {
        // rowid is concatenated into the selection as a number. The distinct cursor holds only
        // _id, latlang, name and description, without poid or visit.
        Cursor c = db.query(true, DATABASE_TABLE, new String[]{KEY_ROWID, KEY_LATLANG, KEY_NAME, KEY_DESCRIPTION}, KEY_ROWID + "=" + rowid, null, null, null, null, null);
        if (c != null) {
            // The cursor is left on the first row for the caller; with no match it is empty and
            // reading from it throws. The caller must close it.
            c.moveToFirst();
        }
        return c;
    }

    //---marks a point of interest as visited---
    public boolean updatestatus(String latlang) {
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_VISITED, "yes");
            // Every row with this location is marked. True means at least one row changed; false
            // means none matched or the update raised SQLException.
            return db.update(DATABASE_TABLE, args, KEY_LATLANG + "=?", new String[]{latlang}) > 0;
        } catch (SQLException ex) {
            ex.fillInStackTrace();
        }
        return false;

    }

    public boolean update(String latlang) {
        ContentValues args = new ContentValues();
        args.put(KEY_VISITED, "yes");
        // Same as updatestatus but without the catch, so an SQLException reaches the caller.
        return db.update(DATABASE_TABLE, args, KEY_LATLANG + "=?", new String[]{latlang}) > 0;
    }

    //---deletes a point of interest by its location---
    public boolean deleteSingleRow(String latlongs) {
        // All rows at that location are removed, not just one; true means at least one was
        // deleted.
        return db.delete(DATABASE_TABLE, KEY_LATLANG + "=?", new String[]{latlongs}) > 0;
    }

    public boolean Delete_Entry(Cursor c) {

        // The id comes from column 0 of the cursor's current row, so the cursor must be positioned
        // on a row whose first column is _id, as both query methods here provide.
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + c.getString(0), null) > 0;

    }

    public void deletAllRecourds() {
        // Resets the AUTOINCREMENT counter for poitbl so ids restart at 1 once the table is
        // emptied.
        db.delete( "SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);
    }
}
