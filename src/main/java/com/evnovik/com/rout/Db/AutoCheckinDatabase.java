/*
 * Stores check-in records in a local SQLite table so they can be kept and read back later. Each
 * row carries coordinates, address, device, token, check-in type, answers and an offline
 * date-time. The nested helper creates the table on first use, and drops and recreates it when the
 * version changes. Callers must call open before any insert, query or delete, because the db field
 * stays null until then, and should call close when done. getAllRecords returns rows whose first
 * column is the id that Delete_Entry reads.
 */
package com.evnovik.com.rout.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AutoCheckinDatabase {
    private static final String KEY_LATLANG = "latlang";
    private static final String KEY_ADDRESS="address";
    private static final String KEY_REMARKS="remarks";
    private static final String KEY_DEVICE="device";
    private static final String KEY_TOKEN="token";
    private static final String KEY_LOCATIONDETAILS="locationDetails";
    private static final String KEY_CHECKINTYPE="checkintype";
    private static final String KEY_ANSWERS="answers";
    private static final String KEY_OFFLINEDATATIME="offlinedatetime";
    private static final String KEY_DEVIEC_STATUS="deviceStatus";
    private static final String KEY_CHECKIN_TYPE_ID="checkinTypeID";
    private static final String KEY_ROWID = "id";


    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "AutoCheckindb";
    private static final String DATABASE_TABLE = "AutoCheckintbl";
    private static final int DATABASE_VERSION = 1;

    /**
     * The latitude-longitude, device, token, location details, check-in type and offline date-time
     * columns are NOT NULL, so a row with any of them null is rejected. The id autoincrements and
     * is never supplied by callers.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists "+ DATABASE_TABLE +"" +
                    "(" + KEY_ROWID + " integer primary key autoincrement, " +
                    ""+KEY_LATLANG +" VARCHAR not null,"+
                    ""+KEY_ADDRESS +" VARCHAR,"+
                    ""+KEY_REMARKS +" VARCHAR,"+
                    ""+KEY_DEVICE +" VARCHAR not null,"+
                    ""+KEY_TOKEN +" VARCHAR not null,"+
                    ""+KEY_LOCATIONDETAILS +" VARCHAR NOT null,"+
                    ""+KEY_CHECKINTYPE +" VARCHAR NOT null,"+
                    ""+KEY_ANSWERS+" VARCHAR,"+
                    ""+KEY_OFFLINEDATATIME+" VARCHAR NOT null,"+
                    ""+KEY_DEVIEC_STATUS +" VARCHAR,"+
                    ""+KEY_CHECKIN_TYPE_ID +" VARCHAR"+
                    ");";


    private final DatabaseHelper DBHelper;
    /**
     * Assigned only by open; every data method uses it directly.
     */
    private SQLiteDatabase db;

    public AutoCheckinDatabase(Context context)
    {
        DBHelper = new DatabaseHelper(context);
    }
    public static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try {
                // A failed create is printed and swallowed rather than passed back to whoever
                // opened the database.
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion)
        {
            Log.w(TAG, "Upgrading database from version " + oldVersion
                    + " to "
                    + newVersion + ", which will destroy all old data");
            // Any version change drops every stored check-in before recreating an empty table.
            // With DATABASE_VERSION at 1, this runs only once that constant is raised.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }
    //---opens the database---
    public AutoCheckinDatabase open() throws SQLException
    {
        // getWritableDatabase creates the file and calls onCreate on first use. Returning this
        // lets a caller chain open with a data call.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close()
    {
        // Closing the helper closes the database that open returned. The db field still refers to
        // it, so open must be called again before further use.
        DBHelper.close();
    }

    //---inserts a check-in record into the database---
    public long insertRecord(String latlang,String address,String remarks,String device,String token,
                             String locationdeteails,String checkintype,String answers,String offlinedatetime,
                             String deviceStatus,String checkinTypeId)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LATLANG, latlang);
        initialValues.put(KEY_ADDRESS, address);
        initialValues.put(KEY_REMARKS, remarks);
        initialValues.put(KEY_DEVICE, device);
        initialValues.put(KEY_TOKEN, token);
        initialValues.put(KEY_LOCATIONDETAILS, locationdeteails);
        initialValues.put(KEY_CHECKINTYPE, checkintype);
        initialValues.put(KEY_ANSWERS, answers);
        initialValues.put(KEY_OFFLINEDATATIME, offlinedatetime);
        initialValues.put(KEY_DEVIEC_STATUS, deviceStatus);
        initialValues.put(KEY_CHECKIN_TYPE_ID, checkinTypeId);
        // Returns the new row id, or -1 if the insert fails, for example when a NOT NULL column is
        // given null.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    //---deletes the record whose id is in the cursor's first column---
    public boolean Delete_Entry(Cursor cursor)
    {
        // The id is read from column 0 of the cursor's current row and concatenated into the WHERE
        // clause, so the cursor must come from getAllRecords, where column 0 is the id. The result
        // is true when at least one row was removed.
        return db.delete(DATABASE_TABLE, KEY_ROWID +
                "=" +cursor.getString(0), null) > 0;
    }


    //---retrieves all the records---
    public Cursor getAllRecords()
    {
        // No selection or ordering is given, so all rows come back in whatever order SQLite
        // yields. The caller owns the cursor and must close it.
        return db.query(DATABASE_TABLE, new String[]
                        {  KEY_ROWID,KEY_LATLANG,KEY_ADDRESS,KEY_REMARKS,KEY_DEVICE,KEY_TOKEN,
                                KEY_LOCATIONDETAILS,KEY_CHECKINTYPE,KEY_ANSWERS,KEY_OFFLINEDATATIME,KEY_DEVIEC_STATUS,KEY_CHECKIN_TYPE_ID},
                null,
                null,
                null,
                null,
                null);
    }
    //---retrieves a particular record---
    public Cursor getRecord(long rowId) throws SQLException
    {
        // Distinct query by id that leaves out the id, device status and check-in type id columns,
        // so column 0 here is the latitude-longitude, not the id.
        Cursor cursor =
                db.query(true, DATABASE_TABLE, new String[]
                                {
                                        KEY_LATLANG,KEY_ADDRESS,KEY_REMARKS,KEY_DEVICE,KEY_TOKEN ,
                                        KEY_LOCATIONDETAILS,KEY_CHECKINTYPE,KEY_ANSWERS,KEY_OFFLINEDATATIME
                                }, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (cursor != null) {
            // The result of moveToFirst is ignored, so when no row matches the cursor is empty and
            // reading from it throws.
            cursor.moveToFirst();
        }
        return cursor;
    }

    public void deletAllRecourds() {

        // A null where clause removes every row. The AUTOINCREMENT counter is not reset here, so
        // new ids continue from the last one used.
        db.delete(DATABASE_TABLE, null, null);

    }
}
