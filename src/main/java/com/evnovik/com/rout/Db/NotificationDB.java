/*
 * Stores received notifications in one SQLite table and returns them as NotificationBO lists. The
 * mapNotification column serves as a favourite flag: updateStarRow sets it, and the two filtered
 * getters and the two bulk deletes select rows by the strings "1" and "0". open() must be called
 * first to fill db, which every data method uses, and close() releases it. The nested helper
 * creates the table and, on a version increase, drops it with all stored notifications.
 */
package com.evnovik.com.rout.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evnovik.com.rout.BO.NotificationBO;

import java.util.ArrayList;

public class NotificationDB
{
    private static final String KEY_ROWID = "_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATETIME = "dateTime";
    private static final String KEY_LINK = "link";
    private static final String KEY_DISCLAIMER_MDG = "disclaimerMsg";
    private static final String KEY_MAP_NOTIFICATION = "mapNotification";
    private static final String KEY_IMAGE = "image";

    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "Notificationdb";
    private static final String DATABASE_TABLE = "Notificationtbl";
    /**
     * Raising this drops and recreates the table on the next open, deleting all saved
     * notifications.
     */
    private static final int DATABASE_VERSION = 6;


    /**
     * SELECT * yields _id, title, message, dateTime, link, disclaimerMsg, mapNotification and
     * image at indices 0 to 7, the positions the list readers use.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists Notificationtbl(_id integer primary key autoincrement, "
                    + "title VARCHAR,message VARCHAR,dateTime VARCHAR,"
                    + "link VARCHAR,disclaimerMsg VARCHAR,mapNotification VARCHAR,image VARCHAR"
                    + ");";

    private final DatabaseHelper DBHelper;
    /**
     * Null until open() runs; each data method depends on it.
     */
    private SQLiteDatabase db;

    public NotificationDB(Context ctx)
    {
        DBHelper = new DatabaseHelper(ctx);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            try
            {
                // Errors are printed and swallowed, so opening still succeeds if creation fails.
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // The drop must come first because the create statement uses IF NOT EXISTS and would
            // otherwise leave the old schema in place.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }


    }

    //---opens the database---
    public NotificationDB open() throws SQLException
    {
        // The first call creates the file or runs onUpgrade; returning this allows chaining.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close()
    {
        DBHelper.close();
    }

    //---inserts a notification into the database---
    public void insertRecord(String title, String message, String dateTime, String link,
                             String disclaimerMsg, String mapNotification, String image)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_MESSAGE, message);
        initialValues.put(KEY_DATETIME, dateTime);
        initialValues.put(KEY_LINK, link);
        initialValues.put(KEY_DISCLAIMER_MDG, disclaimerMsg);
        initialValues.put(KEY_MAP_NOTIFICATION, mapNotification);
        initialValues.put(KEY_IMAGE, image);
        // Every field may be null and is stored as NULL, but a null mapNotification later makes
        // the favourite filters throw. Nothing is unique here, so a repeated notification becomes
        // a second row.
        db.insert(DATABASE_TABLE, null, initialValues);
    }

    //---retrieves all notifications---
    public ArrayList<NotificationBO> getAllRecords()
    {

        ArrayList<NotificationBO> titleList = new ArrayList<NotificationBO>();
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;
        // No ORDER BY is given, so rows come back in whatever order SQLite returns them; an empty
        // table yields an empty list.
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {

                NotificationBO notificationBO = new NotificationBO();
                // _id is carried onto the object so callers can pass it back to updateStarRow or
                // deleteSingleRecord.
                notificationBO.set_id(c.getString(0));
                notificationBO.setTitle(c.getString(1));
                notificationBO.setMessage(c.getString(2));
                notificationBO.setDateTime(c.getString(3));
                notificationBO.setLink(c.getString(4));
                notificationBO.setDisclaimerMsg(c.getString(5));
                notificationBO.setMapNotification(c.getString(6));
                notificationBO.setImage(c.getString(7));

                titleList.add(notificationBO);
            } while (c.moveToNext());
        }
        c.close();

        return titleList;
    }

    public ArrayList<NotificationBO> getAllFavRecords()
    {

        ArrayList<NotificationBO> titleList = new ArrayList<NotificationBO>();
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;
        // All rows are fetched and filtered in Java rather than with a WHERE clause.
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                // The match on "1" is exact, so a row holding "0", "2" or " 1" is skipped.
                // getString returns null for a NULL column, and calling equals on that null throws
                // NullPointerException.
                if(c.getString(6).equals("1"))
                {
                    NotificationBO notificationBO = new NotificationBO();
                    notificationBO.set_id(c.getString(0));
                    notificationBO.setTitle(c.getString(1));
                    notificationBO.setMessage(c.getString(2));
                    notificationBO.setDateTime(c.getString(3));
                    notificationBO.setLink(c.getString(4));
                    notificationBO.setDisclaimerMsg(c.getString(5));
                    notificationBO.setMapNotification(c.getString(6));
                    notificationBO.setImage(c.getString(7));

                    titleList.add(notificationBO);
                }
            } while (c.moveToNext());
        }
        c.close();
        return titleList;
    }

    public ArrayList<NotificationBO> getAllNotFavRecords()
    {

        ArrayList<NotificationBO> titleList = new ArrayList<NotificationBO>();
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                // This mirrors the favourite filter: only the exact string "0" qualifies. A row
                // with any other non-null value, for example "2", appears in neither filtered
                // list, only in getAllRecords.
                if(c.getString(6).equals("0"))
                {
                    NotificationBO notificationBO = new NotificationBO();
                    notificationBO.set_id(c.getString(0));
                    notificationBO.setTitle(c.getString(1));
                    notificationBO.setMessage(c.getString(2));
                    notificationBO.setDateTime(c.getString(3));
                    notificationBO.setLink(c.getString(4));
                    notificationBO.setDisclaimerMsg(c.getString(5));
                    notificationBO.setMapNotification(c.getString(6));
                    notificationBO.setImage(c.getString(7));

                    titleList.add(notificationBO);
                }
            } while (c.moveToNext());
        }
        c.close();
        return titleList;
    }

    //---retrieves "id/dateTime" of the first row, or "" if there is none---
    public String GetFirstRow() throws SQLException
    {
        String[] columns = new String[]{KEY_ROWID, KEY_TITLE, KEY_MESSAGE, KEY_DATETIME, KEY_LINK,
                KEY_DISCLAIMER_MDG, KEY_MAP_NOTIFICATION, KEY_IMAGE};

        // No ordering is given, so the row read is simply the first one the query returns.
        Cursor c = db.query(DATABASE_TABLE, columns, null, null, null, null, null);
        if (c != null)
        {
            try
            {
                // On an empty table moveToFirst returns false and the getString below throws; the
                // catch absorbs that and the method falls through to return "".
                c.moveToFirst();
                // The result joins id and dateTime with a slash: a row with _id 3 and dateTime "t"
                // gives "3/t".
                return c.getString(c.getColumnIndex(KEY_ROWID)) + "/"
                        + c.getString(c.getColumnIndex(KEY_DATETIME));
            } catch (Exception e)
            {
                // empty table
            } finally
            {
                // Runs on both the return path and the exception path, so the cursor is closed
                // either way.
                c.close();
            }
        }

        return "";
    }

    //---updates the star flag of a notification---
    public void updateStarRow(String _id, String mapNotification)
    {
        // The favourite filters and bulk deletes compare against the value written here, so the
        // row appears in a filtered list only when it is "1" or "0".
        ContentValues args = new ContentValues();
        args.put(KEY_MAP_NOTIFICATION, mapNotification);
        // Matches by _id only; an unknown id updates nothing and raises no error.
        db.update(DATABASE_TABLE, args,
                KEY_ROWID + " = ? ", new String[]{_id});
    }


    //---deletes a single notification---
    public boolean deleteSingleRecord(String _id, String dateTime)
    {
        // A row is removed only if both _id and dateTime match, and true is returned whether or
        // not any row was deleted.
        db.delete(DATABASE_TABLE, KEY_ROWID + " = ? AND " + KEY_DATETIME + " = ?", new String[]{_id, dateTime});
        return true;
    }

    //---deletes all non favourite notifications---
    public boolean deleteNotFavRecords()
    {
        // Rows whose flag is anything other than "0", including NULL, survive; true is returned
        // regardless of the count.
        db.delete(DATABASE_TABLE, KEY_MAP_NOTIFICATION + " = ?", new String[]{"0"});
        return true;
    }

    //---deletes all favourite notifications---
    public boolean deleteFavRecords()
    {
        // Only rows flagged exactly "1" are removed; the delete count is not checked.
        db.delete(DATABASE_TABLE, KEY_MAP_NOTIFICATION + " = ?", new String[]{"1"});
        return true;
    }

    //---deletes all notifications---
    public void deleteAllRecords(){
        // Clearing this table's SQLITE_SEQUENCE entry restarts AUTOINCREMENT, so the first
        // notification after the wipe receives _id 1.
        db.delete( "SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);
    }
}
