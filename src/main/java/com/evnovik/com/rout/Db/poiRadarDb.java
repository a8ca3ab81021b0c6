/*
 * Stores points of interest in one SQLite table, each row holding a poi id, a latlang string, a
 * name, an optional description and a visit flag that starts as "no" and is set to "yes". A nested
 * SQLiteOpenHelper creates the table and, when the version number rises, drops and recreates it.
 * Callers construct the class and call open to load the writable database into the db field. They
 * then use the insert, query, update and delete methods, and call close when done. Updates and
 * single deletes find rows by latlang, while reads and cursor deletes find them by _id.
 */
package com.evnovik.com.rout.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class poiRadarDb {
    // for our app's log output
    private static final String TAG = "DBAdapter";

    // declare the table and column details
    private static final String DATABASE_NAME = "poidb";
    private static final String DATABASE_TABLE = "poitbl";
    /**
     * Raising this number makes the helper run onUpgrade on the next open, which discards every
     * stored row.
     */
    private static final int DATABASE_VERSION = 4;

    // columns
    private static final String KEY_ROWID = "_id";
    private static final String KEY_POIID = "poid";
    private static final String KEY_LATLANG = "latlang";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_VISITED = "visit";


    // create table and define columns
    private static final String DATABASE_CREATE =
            "create table if not exists poitbl(" +
                    "_id integer primary key autoincrement, " +
                    "poid VARCHAR not Null," +
                    "latlang VARCHAR not Null," +
                    "name VARCHAR not Null," +
                    "description VARCHAR ," +
                    "visit VARCHAR not null" +
                    ");";

    // the variable to hold the database instance
    private SQLiteDatabase db;

    // constructor
    public poiRadarDb(Context context) {
        DBHelper = new DatabaseHelper(context);
    }


    /**
     * Marks every row whose latlang equals the argument as visited. It returns true when at least
     * one row changed, and false when none matched or the update threw SQLException.
     */
    public boolean updatestatus(String rowName) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(KEY_VISITED, "yes");
            int rows = db.update(DATABASE_TABLE, cv, KEY_LATLANG + "=?", new String[]{rowName});
            return rows > 0;
        } catch (SQLException e) {
            e.fillInStackTrace();
            return false;
        }

    }

    /**
     * Returns the _id of the first row with this latlang. With no match, moveToFirst fails, getInt
     * throws and the empty catch leaves id at 0. Since autoincrement ids start at 1, 0 means no
     * row matched.
     */
    public int GetID(String latLang) throws SQLException {
        int id = 0;
        String[] columns = new String[]{KEY_ROWID};
        Cursor c = db.query(DATABASE_TABLE, columns, KEY_LATLANG + "=?", new String[]{String.valueOf(latLang)}, null, null, null);
        if (c != null) {
            try {
                c.moveToFirst();
                id = c.getInt(0);
            } catch (Exception e) {
            }

        }
        return id;
    }


    // Update a record in the database
    public boolean update(String latlang) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_VISITED, "yes");

        // Has the same effect as updatestatus, but an SQLException reaches the caller instead of
        // turning into false.
        return db.update(DATABASE_TABLE, newValues, KEY_LATLANG + "=?", new String[]{latlang}) > 0;
    }

    // delete a single row of data
    public boolean deleteSingleRow(String rowId) {
        // The argument is matched against latlang, so every row at that position is removed.
        return db.delete(DATABASE_TABLE, KEY_LATLANG + "=?", new String[]{rowId}) > 0;
    }


    // open the database
    public poiRadarDb open() throws SQLException {
        // Must run before any other method, since db is null until it is assigned here.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    // close the database
    public void close() {
        DBHelper.close();
    }

    // insert a record into the database
    public long insertRecord(String poiid, String name, String description, String latlang) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_POIID, poiid);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_DESCRIPTION, description);
        initialValues.put(KEY_LATLANG, latlang);
        initialValues.put(KEY_VISITED, "no");
        // SQLiteDatabase.insert returns the new _id, or -1 if the insert fails, for example when
        // poiid, name or latlang is null and breaks a not-null constraint.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    // delete a particular record


    public boolean Delete_Entry(Cursor c) {
        // Reads column 0 of the cursor's current row as the _id. The cursor must therefore sit on
        // a row of a query whose first column is _id, such as getAllRecords or getRecord.
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + c.getString(0), null) > 0;
    }

    // retrieves all the records
    public Cursor getAllRecords() {
        return db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_POIID, KEY_LATLANG, KEY_NAME, KEY_DESCRIPTION, KEY_VISITED}, null, null, null, null, null);
    }

    public Cursor getRecord(int rowId) throws SQLException {
        String[] columns = new String[]{KEY_ROWID, KEY_LATLANG, KEY_NAME, KEY_DESCRIPTION};
        // Distinct query for one _id. When a row matches, moveToFirst makes it current so callers
        // can read it directly; with no match the cursor has count 0.
        Cursor mCursor = db.query(true, DATABASE_TABLE, columns, KEY_ROWID + "=" + rowId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }


    // delete all the records
    public void deletAllRecourds() {
        // Removing the table's SQLITE_SEQUENCE entry resets the autoincrement counter, so the
        // first insert after the wipe gets _id 1.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);


    }


    // helper class 'DatabaseHelper'
    private final DatabaseHelper DBHelper;

    public static class DatabaseHelper extends SQLiteOpenHelper {


        DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override

        public void onCreate(SQLiteDatabase db) {

            //executing query to create database.

            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        @Override

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Any upgrade, for example from version 3 to 4, drops the table with its rows and then
            // rebuilds it empty through onCreate.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            //if db is updated then drop the table and create it again.
            String query = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
            db.execSQL(query);

            onCreate(db);

        }

    }
}
