/*
 * Caches a list of maps in a local SQLite table, with each row holding codes, names, file details,
 * from/to locations, dates and coordinates as strings. A caller opens the database, inserts a list
 * of MapBO objects, and later reads them all back as MapBO objects or looks up a map's start or
 * end coordinates by name. The nested helper creates the table and, when the version changes,
 * drops and recreates it. The db field is null until open is called, so open must come before
 * every other method.
 */
package com.evnovik.com.rout.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evnovik.com.rout.BO.MapBO;

import java.util.ArrayList;

public class MapDatabase
{
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_MapId= "MapId";
    private static final String COLUMN_MapCode= "MapCode";
    private static final String COLUMN_MapFile = "MapFile";
    private static final String COLUMN_MapName= "MapName";
    private static final String COLUMN_MapDesc = "MapDesc";
    private static final String COLUMN_FileCount = "FileCount";
    private static final String COLUMN_FromLocation = "FromLocation";
    private static final String COLUMN_ToLocation = "ToLocation";
    private static final String COLUMN_FromDate = "FromDate";
    private static final String COLUMN_ToDate = "ToDate";
    private static final String COLUMN_FromLatLng = "FromLatLng";
    private static final String COLUMN_ToLatLng = "ToLatLng";
    private static final String COLUMN_MapVideo = "MapVideo";
    private static final String COLUMN_MapAssignedDate = "MapAssignedDate";
    private static final String COLUMN_MapModifiedDate = "MapModifiedDate";

    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "MapDatabasedb";
    private static final String DATABASE_TABLE = "MapDatabasetbl";
    /**
     * Version 2 means a device holding a version 1 file goes through onUpgrade and loses its
     * cached maps.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_CREATE =
            "create table if not exists "+ DATABASE_TABLE +"" +
                    "(" + COLUMN_ID + " integer primary key autoincrement," +
                    ""+ COLUMN_MapId +" VARCHAR,"+
                    ""+ COLUMN_MapCode +" VARCHAR,"+
                    ""+ COLUMN_MapFile +" VARCHAR,"+
                    ""+ COLUMN_MapName +" VARCHAR,"+
                    ""+ COLUMN_MapDesc +" VARCHAR,"+
                    ""+ COLUMN_FileCount +" VARCHAR,"+
                    ""+ COLUMN_FromLocation +" VARCHAR,"+
                    ""+ COLUMN_ToLocation +" VARCHAR,"+
                    ""+ COLUMN_FromDate +" VARCHAR,"+
                    ""+ COLUMN_ToDate +" VARCHAR,"+
                    ""+ COLUMN_FromLatLng +" VARCHAR,"+
                    ""+ COLUMN_ToLatLng +" VARCHAR,"+
                    ""+ COLUMN_MapVideo +" VARCHAR,"+
                    ""+ COLUMN_MapAssignedDate +" VARCHAR,"+
                    ""+ COLUMN_MapModifiedDate +" VARCHAR"+
                    ");";

    private final DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public MapDatabase(Context context)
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
            // Any version change discards all cached maps and recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }
    //---opens the database---
    public MapDatabase open() throws SQLException
    {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close()
    {
        DBHelper.close();
    }

    //---inserts each map of the list into the database---
    public void insertRecord(ArrayList<MapBO> maps) {
        // One ContentValues object is reused, but each iteration overwrites all 15 keys, so no
        // value carries over from the previous map.
        ContentValues initialValues = new ContentValues();
        for (MapBO mapBO : maps) {

            initialValues.put(COLUMN_MapId, mapBO.getMapId());
            initialValues.put(COLUMN_MapCode, mapBO.getMapCode());
            initialValues.put(COLUMN_MapFile, mapBO.getMapFile());
            initialValues.put(COLUMN_MapName, mapBO.getMapName());
            initialValues.put(COLUMN_MapDesc, mapBO.getMapDesc());
            initialValues.put(COLUMN_FileCount, mapBO.getFileCount());
            initialValues.put(COLUMN_FromLocation, mapBO.getFromLocation());
            initialValues.put(COLUMN_ToLocation, mapBO.getToLocation());
            initialValues.put(COLUMN_FromDate, mapBO.getFromDate());
            initialValues.put(COLUMN_ToDate, mapBO.getToDate());
            initialValues.put(COLUMN_FromLatLng, mapBO.getFromLatLng());
            initialValues.put(COLUMN_ToLatLng, mapBO.getToLatLng());
            initialValues.put(COLUMN_MapVideo, mapBO.getMapVideo());
            initialValues.put(COLUMN_MapAssignedDate, mapBO.getMapAssignedDate());
            initialValues.put(COLUMN_MapModifiedDate, mapBO.getMapModifiedDate());
            // Each map is a separate insert with no transaction, and its returned id is not
            // checked. A failed row is therefore skipped silently while the rest still go in, and
            // an empty list inserts nothing.
            db.insert(DATABASE_TABLE, null, initialValues);

        }
    }
        public ArrayList<MapBO> getAllRecords() {
        ArrayList<MapBO> mapList = new ArrayList<>();

        // SELECT * returns columns in table order, which the index reads below depend on. Column 0
        // is _id and is not copied into the MapBO.
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;

        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table makes this false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {

                MapBO map = new MapBO();
                map.setMapId(cursor.getString(1));
                map.setMapCode(cursor.getString(2));
                map.setMapFile(cursor.getString(3));
                map.setMapName(cursor.getString(4));
                map.setMapDesc(cursor.getString(5));
                map.setFileCount(cursor.getString(6));
                map.setFromLocation(cursor.getString(7));
                map.setToLocation(cursor.getString(8));
                map.setFromDate(cursor.getString(9));
                map.setToDate(cursor.getString(10));
                map.setFromLatLng(cursor.getString(11));
                map.setToLatLng(cursor.getString(12));
                map.setMapVideo(cursor.getString(13));
                map.setMapAssignedDate(cursor.getString(14));
                map.setMapModifiedDate(cursor.getString(15));

                mapList.add(map);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return mapList;
    }

    public String GetFromLatLng(String MapName) throws SQLException
    {
        String latLng = "";
        Cursor cur;
        String[] column = new String[] { COLUMN_FromLatLng };
        // Matches on MapName only, so when several maps share a name, the first row the cursor
        // yields is used.
        cur = db.query(DATABASE_TABLE, column,"MapName=?", new String[] { String.valueOf(MapName) }, null, null, null);

        try {
            if (cur != null) {
                cur.moveToFirst();
                // With no match, getString on the empty cursor throws and the catch leaves latLng
                // empty. A stored NULL becomes the text "null" through string concatenation.
                latLng = latLng + cur.getString(0);
            }
        } catch (Exception e) {
        }
        cur.close();

        return latLng;
    }

    public String GetToLatLng(String MapName) throws SQLException
    {
        String latLng = "";
        Cursor cur;
        String[] column = new String[] { COLUMN_ToLatLng };
        // Same lookup as GetFromLatLng but for the end coordinates, with the same empty-string
        // result when no map has that name.
        cur = db.query(DATABASE_TABLE, column,"MapName=?", new String[] { String.valueOf(MapName) }, null, null, null);

        try {
            if (cur != null) {
                cur.moveToFirst();
                latLng = latLng + cur.getString(0);
            }
        } catch (Exception e) {
        }
        cur.close();

        return latLng;
    }

    public void deleteAllRecords() {

        // Removing this table's row from SQLITE_SEQUENCE resets its AUTOINCREMENT counter, so the
        // first insert after clearing gets _id 1 again. The next line then deletes every map row.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);

        }

    public boolean deleteSingleRecord(String mapName, String ToDate) {
        // A row is removed only if it matches both the map name and the end date. True is returned
        // even when nothing matched, because the delete count is not read.
        db.delete(DATABASE_TABLE,"MapName = ? AND ToDate = ?", new String[] { mapName,ToDate });

                return true;

        }



}
