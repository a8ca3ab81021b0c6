/*
 * Wraps the private SharedPreferences file "tna", which holds the login flag, token and email,
 * user name and photo, and helpline numbers. It also holds the radar and FCM flags, sync times,
 * auto check-in, and hotel and club offer data. Every setter writes through one Editor made in the
 * constructor and calls commit, so the value is on disk when the setter returns. Getters read
 * values back into fresh HashMaps keyed by the public constants, with null for anything never
 * stored; the exceptions are the user guide, which defaults to an empty string, and auto check-in,
 * which defaults to false. logoutUser wipes the whole file, not only the login keys.
 */
package com.evnovik.com.rout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    private final SharedPreferences pref;

    /**
     * Obtained once in the constructor and reused by every setter; puts stay pending on this
     * editor until the next commit.
     */
    private final SharedPreferences.Editor editor;

    private final Context _context;

    /**
     * Every instance opens this same file, so values written through one instance are seen by any
     * other.
     */
    private static final String PREF_NAME = "tna";

    /**
     * Set to true only by createLoginSession, removed by logoutUser and read by isLoggedIn; when
     * absent, the user counts as logged out.
     */
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_Token = "Token";
    public static final String KEY_Email = "Email";
    private static final String UserGuideData = "UserGuidText";
    public static final String KEY_USERNAME = "UserName";
    public static final String KEY_MEMBERSHIP_NO = "MembershipNo";
    public static final String KEY_USER_PHOTO = "UserPhoto";

    /**
     * Key names for the three helpline numbers; SetSettings stores them and GetSettings returns
     * them under the same keys.
     */
    public static final String SOSNumber = "SOS";
    public static final String HighwayAsNumber = "HVYNUM";
    public static final String CentralHelpDeskNumber = "CHDNUM";

    public static final String KEY_IS_RADAR = "isRadar";

    public static final String IS_FCM_TOKEN_SEND = "fcmTokenSend";

    public static final String KEY_AUTO_SYNC_DIFF_TIME = "autoSyncDiffTime";
    public static final String KEY_AUTO_SYNC_TIME = "autoSyncTime";

    public static final String KEY_AUTO_CHECKIN = "autoCheckin";

    public static final String KEY_HOTEL_COUPON_CODE = "couponCode";
    public static final String KEY_HOTEL_DESCRIPTION = "description";
    public static final String KEY_HOTEL_URL = "hotelUrl";
    public static final String KEY_HOTEL_TERMS_URL = "hotelTermsUrl";

    public static final String KEY_CLUB12_DESCRIPTION = "club12Description";
    public static final String KEY_CLUB12_URL = "club12Url";


    /**
     * The lint suppression covers taking the editor here without committing it; the commits happen
     * in each setter.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this._context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String email, String token) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing token in pref
        editor.putString(KEY_Token, token);

        // Storing email in pref
        editor.putString(KEY_Email, email);

        // commit changes
        editor.commit();
    }

    public void SetSettings(String SOSNumber, String HANumber, String CHDNumber) {

        // The parameter shadows the SOSNumber constant, so the class name is needed to reach the
        // key.
        editor.putString(SessionManager.SOSNumber, SOSNumber);


        editor.putString(HighwayAsNumber, HANumber);


        editor.putString(CentralHelpDeskNumber, CHDNumber);

        editor.commit();
    }

    public void setUserGuide(String userGuide) {
        editor.putString(UserGuideData, userGuide);

        editor.commit();
    }

    /**
     * Returns an empty string, not null, when no user guide has been stored.
     */
    public String getUserGuide() {
        return pref.getString(UserGuideData, "");
    }

    public void checkLogin() {
        // When the flag is unset, Login starts in a new task with no history, so it is not kept on
        // the back stack once the user leaves it. When the user is logged in, nothing happens.
        if (!this.isLoggedIn()) {
            Intent i = new Intent(_context, Login.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Staring Login Activity
            _context.startActivity(i);
        }
    }

    public void setUserName(String userName, String membershipNo) {
        editor.putString(KEY_USERNAME, userName);

        editor.putString(KEY_MEMBERSHIP_NO, membershipNo);

        editor.commit();
    }
    public void setUserPhoto(String photoUrl) {
        editor.putString(KEY_USER_PHOTO, photoUrl);
        editor.commit();
    }

    /**
     * Missing values come back as null entries, so every key is present in the map even before
     * login.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_Token, pref.getString(KEY_Token, null));
        user.put(KEY_Email, pref.getString(KEY_Email, null));
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_MEMBERSHIP_NO, pref.getString(KEY_MEMBERSHIP_NO, null));
        user.put(KEY_USER_PHOTO, pref.getString(KEY_USER_PHOTO, null));
        return user;
    }

    public HashMap<String, String> GetSettings() {
        // Use hashmap to store multiple name value pair
        HashMap<String, String> settings = new HashMap<>();
        settings.put(SOSNumber, pref.getString(SOSNumber, null));
        settings.put(HighwayAsNumber, pref.getString(HighwayAsNumber, null));
        settings.put(CentralHelpDeskNumber, pref.getString(CentralHelpDeskNumber, null));

        return settings;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // After this, isLoggedIn returns false and every getter falls back to its default of null,
        // an empty string or false.
        editor.commit();
    }

    /**
     * Quick check for login Get Login State
     */
    boolean isLoggedIn() {
        // Reports false when no flag is stored.
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * The radar state is stored as a string, not a boolean, and getRadarIsOnOff reads it back
     * unchanged.
     */
    public void setRadarIsOnOff(String isRadar) {
        editor.putString(KEY_IS_RADAR, isRadar);

        editor.commit();
    }

    public HashMap<String, String> getRadarIsOnOff() {
        HashMap<String, String> radarData = new HashMap<>();
        radarData.put(KEY_IS_RADAR, pref.getString(KEY_IS_RADAR, null));

        return radarData;
    }

    public void setIsFCMSend(String isFCMSend) {
        editor.putString(IS_FCM_TOKEN_SEND, isFCMSend);

        editor.commit();
    }

    public HashMap<String, String> getIsFCMSend() {
        HashMap<String, String> isFCMSend = new HashMap<>();
        isFCMSend.put(IS_FCM_TOKEN_SEND, pref.getString(IS_FCM_TOKEN_SEND, null));

        return isFCMSend;
    }

    /**
     * The diff time and the sync time are set separately but read together by getAutoSyncDiffTime.
     */
    public void setAutoSyncDiffTime(String diffTime) {
        editor.putString(KEY_AUTO_SYNC_DIFF_TIME, diffTime);

        editor.commit();
    }
    public void setAutoSyncTime(String time) {
        editor.putString(KEY_AUTO_SYNC_TIME, time);

        editor.commit();
    }
    public HashMap<String, String> getAutoSyncDiffTime() {
        HashMap<String, String> autoSyncDiffTime = new HashMap<>();
        autoSyncDiffTime.put(KEY_AUTO_SYNC_DIFF_TIME, pref.getString(KEY_AUTO_SYNC_DIFF_TIME, null));
        autoSyncDiffTime.put(KEY_AUTO_SYNC_TIME, pref.getString(KEY_AUTO_SYNC_TIME, null));

        return autoSyncDiffTime;
    }

    public void setIsAutoCheckin(Boolean isAutoCheckin) {
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        editor.putBoolean(KEY_AUTO_CHECKIN, isAutoCheckin);

        editor.commit();
    }

    public HashMap<String, Boolean> getIsAutoCheckin() {
        HashMap<String, Boolean> isAutoCheckin = new HashMap<>();
        isAutoCheckin.put(KEY_AUTO_CHECKIN, pref.getBoolean(KEY_AUTO_CHECKIN, false));

        return isAutoCheckin;
    }

    /**
     * All four hotel fields are committed together in one write.
     */
    public void setHotelData(String couponCode, String description, String hotelUrl, String hotelTermsUrl) {
        editor.putString(KEY_HOTEL_COUPON_CODE, couponCode);

        editor.putString(KEY_HOTEL_DESCRIPTION, description);

        editor.putString(KEY_HOTEL_URL, hotelUrl);

        editor.putString(KEY_HOTEL_TERMS_URL, hotelTermsUrl);

        editor.commit();
    }

    public HashMap<String, String> getHotelData() {
        HashMap<String, String> hotelData = new HashMap<>();
        hotelData.put(KEY_HOTEL_COUPON_CODE, pref.getString(KEY_HOTEL_COUPON_CODE, null));

        hotelData.put(KEY_HOTEL_DESCRIPTION, pref.getString(KEY_HOTEL_DESCRIPTION, null));

        hotelData.put(KEY_HOTEL_URL, pref.getString(KEY_HOTEL_URL, null));

        hotelData.put(KEY_HOTEL_TERMS_URL, pref.getString(KEY_HOTEL_TERMS_URL, null));

        return hotelData;
    }

    public void setClub12Data(String description, String url) {
        editor.putString(KEY_CLUB12_DESCRIPTION, description);

        editor.putString(KEY_CLUB12_URL, url);

        editor.commit();
    }

    public HashMap<String, String> getClub12Data() {
        HashMap<String, String> club12Data = new HashMap<>();
        club12Data.put(KEY_CLUB12_DESCRIPTION, pref.getString(KEY_CLUB12_DESCRIPTION, null));

        club12Data.put(KEY_CLUB12_URL, pref.getString(KEY_CLUB12_URL, null));

        return club12Data;
    }
}
