package com.evnovik.com.rout;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Where Login goes after a sign-in (extra FirstTimeLog=YES) or with a stored login, and where
 * Settings goes after a map reset: it leads to HomeActivity.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push registration: the device's push token is kept where MyFirebaseMessagingService reads it,
        // and sent once after each sign-in (Login sets fcmTokenSend to FALSE).
        final String fcmToken = FirebaseInstanceId.getInstance().getToken();
        getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE).edit().putString(getString(R.string.FCM_TOKEN), fcmToken).apply();
        final SessionManager session = new SessionManager(getApplicationContext());
        if (!"TRUE".equals(session.getIsFCMSend().get(SessionManager.IS_FCM_TOKEN_SEND))) {
            new AsyncTask<Void, Void, String>() {
                protected String doInBackground(Void... params) {
                    return new utility(getApplicationContext()).RegisterDeviceId(session.getUserDetails().get("Token"), fcmToken);
                }
                protected void onPostExecute(String result) {
                    if ("SUCCESS".equals(result))
                        session.setIsFCMSend("TRUE");
                }
            }.execute();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
