/*
 * Persists member profiles in a single SQLite table, one row per MembershipBO. The nested helper
 * creates the table on first use; whenever the schema version rises, it drops and recreates the
 * table, discarding stored rows. Callers construct the class, call open() to obtain the writable
 * database held in db, then insert, read or clear rows, and finally call close(). insertRecord
 * pairs each business-object property with a column by name, while getAllRecords reads columns
 * back by position, so both depend on the column order fixed in DATABASE_CREATE.
 */
package com.evnovik.com.rout.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evnovik.com.rout.BO.MembershipBO;

import java.util.ArrayList;

public class MemberInfoDatabase {
    private static final String KEY_ROWID = "_id";
    private static final String KEY_UserName = "UserName";
    private static final String KEY_EmailId = "EmailId";
    private static final String KEY_MobileNumber = "MobileNumber";
    private static final String KEY_City = "City";
    private static final String KEY_Hometown = "Hometown";
    private static final String KEY_Profession = "Profession";
    private static final String KEY_Hobby1 = "Hobby1";
    private static final String KEY_VehicleBrand1 = "VehicleBrand1";
    private static final String KEY_FacebookId = "FacebookId";
    private static final String KEY_VehicleNo1 = "VehicleNo1";
    private static final String KEY_DOB = "DOB";
    private static final String KEY_GENDER = "Gender";
    private static final String KEY_SALUTATION = "Salutation";
    private static final String KEY_GoogleId = "GoogleId";
    private static final String KEY_TwitterId = "TwitterId";
    private static final String KEY_IS_MEMBER = "isMember";

    private static final String KEY_MiddleName = "MiddleName";
    private static final String KEY_LastName = "LastName";
    private static final String KEY_MembershipNumber = "MembershipNumber";
    private static final String KEY_Hobby2 = "Hobby2";
    private static final String KEY_VehicleBrand2 = "VehicleBrand2";
    private static final String KEY_VehicleBrand3 = "VehicleBrand3";
    private static final String KEY_VehicleNo2 = "VehicleNo2";
    private static final String KEY_WhatsAppNum = "WhatsAppNum";
    private static final String KEY_EmergencyContactNum = "EmergencyContactNum";
    private static final String KEY_AlternateEmailId = "AlternateEmailId";
    private static final String KEY_BloodGroup = "BloodGroup";
    private static final String KEY_StateName = "StateName";
    private static final String KEY_EmergencyContactNumRelation = "EmergencyContactNumRelation";
    private static final String KEY_EmergencyContactNumName = "EmergencyContactNumName";
    private static final String KEY_DOA = "DOA";
    private static final String KEY_FirstName = "FirstName";
    private static final String KEY_Present_location = "Present_location";

    private static final String KEY_Vehicle1PUCExpiryDate = "Vehicle1PUCExpiryDate";
    private static final String KEY_Vehicle2PUCExpiryDate = "Vehicle2PUCExpiryDate";
    private static final String KEY_Vehicle1InsuranceExpiryDate = "Vehicle1InsuranceExpiryDate";
    private static final String KEY_Vehicle2InsuranceExpiryDate = "Vehicle2InsuranceExpiryDate";


    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "MemberInfodb";
    private static final String DATABASE_TABLE = "MemberInfotbl";
    /**
     * Raising this number makes onUpgrade drop the table on the next open, so every stored member
     * row is lost, because the helper migrates no data. Lowering it falls to SQLiteOpenHelper's
     * default downgrade handling, which throws, since no onDowngrade override exists here.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Column order matters: under SELECT *, _id is index 0, UserName is 1 and so on up to isMember
     * at 37, and getAllRecords reads by those positions. Adding or reordering a column here means
     * shifting every index there. Every column is declared VARCHAR, including the dates and the
     * membership flag.
     */
    private static final String DATABASE_CREATE = "create table if not exists MemberInfotbl(_id integer primary key autoincrement,"
            + "UserName VARCHAR,FirstName VARCHAR,MiddleName VARCHAR,LastName VARCHAR,MembershipNumber VARCHAR,EmailId VARCHAR,MobileNumber VARCHAR,"
            + "City VARCHAR,Hometown VARCHAR,Present_location VARCHAR,Profession VARCHAR,Hobby1 VARCHAR,Hobby2 VARCHAR,"
            + "VehicleBrand1 VARCHAR,VehicleBrand2 VARCHAR,VehicleBrand3 VARCHAR,FacebookId VARCHAR,WhatsAppNum VARCHAR,"
            + "EmergencyContactNum VARCHAR,AlternateEmailId VARCHAR,DOB VARCHAR,Gender VARCHAR,Salutation VARCHAR,"
            + "GoogleId VARCHAR,TwitterId VARCHAR,BloodGroup VARCHAR,StateName VARCHAR,"
            + "VehicleNo1 VARCHAR,VehicleNo2 VARCHAR,EmergencyContactNumRelation VARCHAR,EmergencyContactNumName VARCHAR,DOA VARCHAR," +
            "Vehicle1PUCExpiryDate VARCHAR,Vehicle2PUCExpiryDate VARCHAR,Vehicle1InsuranceExpiryDate VARCHAR," +
            "Vehicle2InsuranceExpiryDate VARCHAR,isMember VARCHAR);";

    /**
     * The helper opens the database file lazily, so nothing touches disk until open() is called.
     */
    private final DatabaseHelper DBHelper;
    /**
     * Null until open() runs; every insert, query and delete below dereferences it, so open() must
     * come first.
     */
    private SQLiteDatabase db;

    public MemberInfoDatabase(Context context) {
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * SQLiteOpenHelper calls onCreate when the MemberInfodb file is new and onUpgrade when the
     * stored version is lower than DATABASE_VERSION.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // An SQL error while creating the table is only printed, not rethrown, so the open
            // still succeeds and later statements against the table are where the failure shows.
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // The drop must come before onCreate because DATABASE_CREATE uses IF NOT EXISTS and
            // would otherwise keep the old table with its old columns.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }


    }

    //---opens the database---
    public MemberInfoDatabase open() throws SQLException {
        // The first call creates the file or runs onUpgrade; returning this lets callers chain
        // open() with a data call.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        // Closes the database the helper opened; db still references it, so data calls after this
        // need another open().
        DBHelper.close();
    }

    //---inserts a member record into the database---
    public void insertRecord(MembershipBO bo) {
        // Null getter results are stored as SQL NULL, which getAllRecords later reads back as
        // null.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UserName, bo.getUserName());
        initialValues.put(KEY_FirstName, bo.getFirstName());
        initialValues.put(KEY_MiddleName, bo.getMiddleName());
        initialValues.put(KEY_LastName, bo.getLastName());
        initialValues.put(KEY_MembershipNumber, bo.getMembershipNumber());
        initialValues.put(KEY_EmailId, bo.getEmailId());
        initialValues.put(KEY_MobileNumber, bo.getMobileNumber());
        initialValues.put(KEY_City, bo.getCity());
        initialValues.put(KEY_Hometown, bo.getHometown());
        initialValues.put(KEY_Present_location, bo.getPresent_location());
        initialValues.put(KEY_Profession, bo.getProfession());
        initialValues.put(KEY_Hobby1, bo.getHobby1());
        initialValues.put(KEY_Hobby2, bo.getHobby2());
        initialValues.put(KEY_VehicleBrand1, bo.getVehicleBrand1());
        initialValues.put(KEY_VehicleBrand2, bo.getVehicleBrand2());
        initialValues.put(KEY_VehicleBrand3, bo.getVehicleBrand3());
        initialValues.put(KEY_FacebookId, bo.getFacebookId());
        initialValues.put(KEY_WhatsAppNum, bo.getWhatsAppNum());
        initialValues.put(KEY_EmergencyContactNum, bo.getEmergencyContactNum());
        initialValues.put(KEY_AlternateEmailId, bo.getAlternateEmailId());
        initialValues.put(KEY_DOB, bo.getDOB());
        initialValues.put(KEY_GENDER, bo.getGender());
        initialValues.put(KEY_SALUTATION, bo.getSalutation());
        initialValues.put(KEY_GoogleId, bo.getGoogleId());
        initialValues.put(KEY_TwitterId, bo.getTwitterId());
        initialValues.put(KEY_BloodGroup, bo.getBloodGroup());
        initialValues.put(KEY_StateName, bo.getStateName());
        initialValues.put(KEY_VehicleNo1, bo.getVehicleNo1());
        initialValues.put(KEY_VehicleNo2, bo.getVehicleNo2());
        initialValues.put(KEY_EmergencyContactNumRelation, bo.getEmergencyContactNumRelation());
        initialValues.put(KEY_EmergencyContactNumName, bo.getEmergencyContactNumName());
        initialValues.put(KEY_DOA, bo.getDOA());
        initialValues.put(KEY_Vehicle1PUCExpiryDate, bo.getVehicle1PUCExpiryDate());
        // Vehicle2PUCExpiryDate receives the Vehicle1 insurance value and
        // Vehicle1InsuranceExpiryDate receives the Vehicle2 PUC value. getAllRecords reads index
        // 34 (Vehicle2PUCExpiryDate) into the Vehicle1 insurance setter and index 35 into the
        // Vehicle2 PUC setter, so a round trip returns each value to the property it came from.
        // Changing either side alone would swap the two dates.
        initialValues.put(KEY_Vehicle2PUCExpiryDate, bo.getVehicle1InsuranceExpiryDate());
        initialValues.put(KEY_Vehicle1InsuranceExpiryDate, bo.getVehicle2PUCExpiryDate());
        initialValues.put(KEY_Vehicle2InsuranceExpiryDate, bo.getVehicle2InsuranceExpiryDate());
        initialValues.put(KEY_IS_MEMBER, bo.getIsMember());
        // The row id, or -1 on failure, that insert returns is not passed back. Nothing is unique
        // here, so inserting the same member twice stores two rows.
        db.insert(DATABASE_TABLE, null, initialValues);
    }


    //---retrieves all member records---
    public ArrayList<MembershipBO> getAllRecords() {
        ArrayList<MembershipBO> membershipBOList = new ArrayList<MembershipBO>();
        // SELECT * returns columns in table-definition order, which the index reads below rely on;
        // no ORDER BY is given.
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;
        Cursor c = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false, the loop is skipped and an empty list,
        // never null, is returned.
        if (c.moveToFirst()) {
            do {
                MembershipBO bo=new MembershipBO();
                // Index 0 is _id and is not read, so the row id is not carried on the business
                // object; getString yields null for NULL columns.
                bo.setUserName(c.getString(1));
                bo.setFirstName(c.getString(2));
                bo.setMiddleName(c.getString(3));
                bo.setLastName(c.getString(4));
                bo.setMembershipNumber(c.getString(5));
                bo.setEmailId(c.getString(6));
                bo.setMobileNumber(c.getString(7));
                bo.setCity(c.getString(8));
                bo.setHometown(c.getString(9));
                bo.setPresent_location(c.getString(10));
                bo.setProfession(c.getString(11));
                bo.setHobby1(c.getString(12));
                bo.setHobby2(c.getString(13));
                bo.setVehicleBrand1(c.getString(14));
                bo.setVehicleBrand2(c.getString(15));
                bo.setVehicleBrand3(c.getString(16));
                bo.setFacebookId(c.getString(17));
                bo.setWhatsAppNum(c.getString(18));
                bo.setEmergencyContactNum(c.getString(19));
                bo.setAlternateEmailId(c.getString(20));
                bo.setDOB(c.getString(21));
                bo.setGender(c.getString(22));
                bo.setSalutation(c.getString(23));
                bo.setGoogleId(c.getString(24));
                bo.setTwitterId(c.getString(25));
                bo.setBloodGroup(c.getString(26));
                bo.setStateName(c.getString(27));
                bo.setVehicleNo1(c.getString(28));
                bo.setVehicleNo2(c.getString(29));
                bo.setEmergencyContactNumRelation(c.getString(30));
                bo.setEmergencyContactNumName(c.getString(31));
                bo.setDOA(c.getString(32));
                bo.setVehicle1PUCExpiryDate(c.getString(33));
                bo.setVehicle1InsuranceExpiryDate(c.getString(34));
                bo.setVehicle2PUCExpiryDate(c.getString(35));
                bo.setVehicle2InsuranceExpiryDate(c.getString(36));
                // Index 37 is isMember, the last of the 38 columns.
                bo.setIsMember(c.getString(37));

                membershipBOList.add(bo);
            } while (c.moveToNext());
        }
        // The cursor is closed before returning; the list holds only the objects built above.
        c.close();
        return membershipBOList;
    }

    public void deleteAllRecords(){
        // Removing this table's SQLITE_SEQUENCE entry resets the AUTOINCREMENT counter, so after
        // the wipe the next inserted row gets _id 1 again instead of continuing from the previous
        // highest id.
        db.delete( "SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        // A null where clause deletes every row.
        db.delete(DATABASE_TABLE, null, null);
    }




}
