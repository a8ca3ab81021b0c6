/*
 * Keeps a working list of points of interest in one SQLite table, each row with a poi id, a
 * latlang string, name, description, a numeric distance and a text isDeleted flag. Rows start with
 * isDeleted "false"; updateRecord hides them by setting it to "true", while the Delete methods
 * remove rows outright. Most queries skip hidden rows. GetAllRecordsByLatLong ranks visible rows
 * by how close their stored distance is to a value computed from the first visible row. The
 * methods that use the db field need open to run first, and the nested helper recreates the table
 * on any upgrade.
 */
package com.evnovik.com.rout.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evnovik.com.rout.utility;

public class testDb {
    // for our app's log output
    private static final String TAG = "DBAdapter";

    // declare the table and column details
    private static final String DATABASE_NAME = "tna";
    private static final String DATABASE_TABLE = "tempDB";
    /**
     * Raising this number makes onUpgrade drop tempDB and every row in it on the next open.
     */
    private static final int DATABASE_VERSION = 6;

    // columns
    private static final String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_POI = "idpoi";
    private static final String KEY_LATLANG = "latlang";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_DESCRIPTION = "description";
    /**
     * Holds the text "false" or "true" rather than an SQLite boolean, so filters compare it
     * against quoted strings.
     */
    public static final String KEY_IsDeleted = "isDeleted";

    // create table and define columns
    private static final String DATABASE_CREATE =
            "create table if not exists tempDB(" +
                    "_id integer primary key autoincrement, " +
                    "idpoi VARCHAR not null," +
                    "latlang VARCHAR not null, " +
                    "name VARCHAR not null," +
                    "distance double," +
                    "description VARCHAR," +
                    "isDeleted VARCHAR" +
                    ");";

    // the variable to hold the database instance
    private SQLiteDatabase db;

    // constructor
    public testDb(Context context) {
        DBHelper = new DatabaseHelper(context);
    }

    // open the database
    public void open() throws SQLException {
        db = DBHelper.getWritableDatabase();
    }

    // close the database
    public void close() {
        DBHelper.close();
    }

    // insert a record into the database
    public long insertRecord(String poiid, String name, String description, String latlang, double distance) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_POI, poiid);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_DESCRIPTION, description);
        initialValues.put(KEY_LATLANG, latlang);
        initialValues.put(KEY_DISTANCE, distance);
        initialValues.put(KEY_IsDeleted, "false");
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    // Update a record in the database
    public boolean updateDistance(double distance, String latlang) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_DISTANCE, distance);
        // Returns true when at least one row at that latlang received the new distance.
        return db.update(DATABASE_TABLE, newValues, KEY_LATLANG + "=?", new String[]{latlang}) > 0;
    }

    public void updateRecord(String pOIID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_IsDeleted, "true");
        // Soft delete: every row with this poi id is hidden from the isDeleted='false' queries but
        // stays in the table. The number of changed rows is not returned.
        db.update(DATABASE_TABLE, contentValues, KEY_POI + " = ? ", new String[]{pOIID});
    }

    // retrieves all the records
    public Cursor GetAllRecords() {
        // Returns every row, hidden ones included, with the isDeleted column. The lower-case
        // getAllRecords below filters hidden rows out and omits that column.
        return db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_POI, KEY_LATLANG, KEY_NAME, KEY_DESCRIPTION, KEY_DISTANCE, KEY_IsDeleted}, null, null, null, null, null);
    }

    public Cursor getAllRecords()
            throws SQLException {
        String[] columns = new String[]{KEY_ROWID, KEY_POI, KEY_LATLANG, KEY_NAME, KEY_DESCRIPTION, KEY_DISTANCE};
        return db.query(DATABASE_TABLE, columns, KEY_IsDeleted + "='false'", null, null, null, null);

    }

    public Double GetSourceLocation(SQLiteDatabase database, String lat) {
        // Takes the database as a parameter so GetAllRecordsByLatLong can pass in the readable
        // handle it opens itself. LIMIT 1 with no ORDER BY uses whichever visible row SQLite
        // returns first.
        Cursor cursor = database.rawQuery("SELECT * FROM " + DATABASE_TABLE + " WHERE isDeleted = 'false' LIMIT 1", null);

        if (cursor != null && cursor.moveToFirst()) {
            String sourcelatlong = cursor.getString(cursor.getColumnIndex(KEY_LATLANG));

            cursor.close();
            // Passes that row's latlang and the caller's string to utility.GetDistance and returns
            // the result.
            return utility.GetDistance(sourcelatlong, lat);

        } else {
            // When no row is visible the method returns 0.0, which the caller treats as no result.
            return 0.0;
        }

    }


    public Cursor GetAllRecordsByLatLong(String lat) {
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        Double sourceDistance = GetSourceLocation(db, lat);
        // A source value of 0, whether from an empty table or a zero result, makes the method
        // return null instead of a cursor.
        if (sourceDistance != 0) {
            // Picks up to five visible rows whose distance is nearest the source value. With
            // source 120 and distances 100, 130 and 500, the gaps are 20, 10 and 380, so the order
            // is 130, 100, 500.
            String query = "SELECT * FROM " + DATABASE_TABLE + " WHERE isDeleted = 'false' ORDER BY ABS(distance-" + sourceDistance + ") LIMIT 5";
            return db.rawQuery(query, null);
        }
        return null;


    }


    public void Delete_Entry(String latlang) {
        // Hard delete of every row at this latlang, whether hidden or not.
        db.delete(DATABASE_TABLE, KEY_LATLANG + "=?", new String[]{latlang});
    }

    public void Delete_EntryForPOI(String poiid) {
        db.delete(DATABASE_TABLE, KEY_POI + "=?", new String[]{poiid});
    }


    // delete all the records
    public void deletAllRecourds() {
        // Unlike poiRadarDb, this does not reset the autoincrement counter, so _id values keep
        // rising after a wipe.
        db.execSQL("DELETE FROM " + DATABASE_TABLE);
    }


    public String GetData(String lat) throws SQLException {
        String latlangStr = "";

        String[] columns = new String[]{KEY_LATLANG, KEY_DESCRIPTION, KEY_NAME, KEY_POI};
        // Only a visible row can match; if several do, the first one returned is used.
        Cursor c = db.query(DATABASE_TABLE, columns, KEY_LATLANG + "=? AND " + KEY_IsDeleted + " = 'false'", new String[]{String.valueOf(lat)}, null, null, null);
        if (c != null) {
            try {

                c.moveToFirst();
                // Joins latlang, name, description and poi id with the separator "#$%". With no
                // match, moveToFirst fails, the column read throws, and the catch leaves the empty
                // string as the result.
                latlangStr = latlangStr + c.getString(c.getColumnIndex(KEY_LATLANG)) + "#$%" + c.getString(c.getColumnIndex(KEY_NAME)) + "#$%" + c.getString(c.getColumnIndex(KEY_DESCRIPTION)) + "#$%" + c.getString(c.getColumnIndex(KEY_POI));
            } catch (Exception ex) {
            }
            c.close();
        }
        return latlangStr;
    }

    public String GetDataPOI(String lat) throws SQLException {
        String iddata = "";
        String[] columns = new String[]{KEY_POI};
        Cursor c = db.query(DATABASE_TABLE, columns, KEY_LATLANG + "=?", new String[]{String.valueOf(lat)}, null, null, null);
        if (c != null) {
            try {
                c.moveToFirst();
                // iddata is still empty here, so the result is just the poi id. Unlike GetData,
                // this lookup ignores isDeleted.
                iddata = iddata + c.getString(c.getColumnIndex(KEY_POI)) + iddata;
            } catch (Exception ex) {
            }
            c.close();
        }
        return iddata;
    }

    public String GetPoiId(String poiId) throws SQLException {
        String latlangStr = "";

        String[] columns = new String[]{KEY_LATLANG, KEY_DESCRIPTION, KEY_NAME};
        Cursor c = db.query(DATABASE_TABLE, columns, KEY_POI + "=?", new String[]{String.valueOf(poiId)}, null, null, null);
        if (c != null) {
            try {
                c.moveToFirst();
                // Returns latlang, name and description joined by "#$%", or an empty string when
                // no row has this poi id. Hidden rows are included.
                latlangStr = latlangStr + c.getString(c.getColumnIndex(KEY_LATLANG)) + "#$%" + c.getString(c.getColumnIndex(KEY_NAME)) + "#$%" + c.getString(c.getColumnIndex(KEY_DESCRIPTION));
            } catch (Exception e) {
            }
            c.close();
        }
        return latlangStr;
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

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            //if db is updated then drop the table and create it again.
            String query = "DROP TABLE IF EXISTS tempDB";
            db.execSQL(query);

            onCreate(db);

        }

    }
}
