/*
 * Receives push messages for a logged-in user and handles them in a fixed order. It reads the
 * message fields from the data payload, fetches an optional image and stores the message with a
 * timestamp and the Base64-encoded image in the local notification database. It then shows a
 * notification that opens NotificationHandlerActivity and starts a background task that reports
 * delivery to the server using the session token and the saved FCM token. Incoming messages are
 * ignored when the login preference is not set. The imgBitmap field carries the fetched image from
 * the download step to both the storage and the display step.
 */
package com.evnovik.com.rout.notification_service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evnovik.com.rout.Db.NotificationDB;
import com.evnovik.com.rout.NotificationHandlerActivity;
import com.evnovik.com.rout.R;
import com.evnovik.com.rout.SessionManager;
import com.evnovik.com.rout.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static final String PREFS_NAME = "LoginPrefs";

    /**
     * Reset to null at the start of each handled message, so an image from an earlier message is
     * never reused.
     */
    Bitmap imgBitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences settings;
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Only the exact stored value "logged" passes; a missing preference reads as "" and the
        // message is dropped without being saved or shown.
        String isUserLoggedIn = settings.getString("logged", "");
        if(isUserLoggedIn.equals("logged")){
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

                String msgType = "";
                String msgContent = "";
                String msgURL = "";
                String disclaimer = "";
                String imgUrl = "";

                // Each missing payload key becomes "", so later steps always receive non-null
                // strings.
                msgType = remoteMessage.getData().get("type") != null ? remoteMessage.getData().get("type").toString() : "";
                msgContent = remoteMessage.getData().get("status") != null ? remoteMessage.getData().get("status").toString() : "";
                msgURL = remoteMessage.getData().get("link") != null ? remoteMessage.getData().get("link").toString() : "";
                disclaimer = remoteMessage.getData().get("disclaimerMsg") != null ? remoteMessage.getData().get("disclaimerMsg").toString() : "";
                imgUrl = remoteMessage.getData().get("imgUrl") != null ? remoteMessage.getData().get("imgUrl").toString() : "";

                imgBitmap = null;
                // The image is fetched synchronously before anything is saved or shown. A failed
                // or undecodable download leaves imgBitmap null, and the message is then stored
                // and shown without an image.
                if(!imgUrl.isEmpty()){
                    imgBitmap = getBitmapFromUrl(imgUrl);
                }

                String base64Bytes = "";
                if(imgBitmap!=null){
                    // Without an image the stored image column gets "".
                    base64Bytes = getBase64String(imgBitmap);
                }

                if(msgType!=null && msgContent!=null){

                    //save the notification received to sqlite
                    try
                    {
                        // A database failure is swallowed, so the notification is still shown even
                        // when saving fails.
                        NotificationDB dbNotification = new NotificationDB(getApplicationContext());
                        dbNotification.open();
                        dbNotification.insertRecord(msgType, msgContent, getDeviceDateTime(), msgURL, disclaimer,"0", base64Bytes);
                        dbNotification.close();
                    }
                    catch (Exception ex)
                    {
                        ex.fillInStackTrace();
                    }

                    sendNotificationCustom(msgType, msgContent, imgBitmap);
                }
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        }
    }

    /**
     * Formats the current local time in 24-hour form, for example "2020-03-05 14:07:09", and
     * returns null only if formatting throws.
     */
    public String getDeviceDateTime()
    {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            return dateFormat.format(date);
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    return null;
    }

    /**
     * The image, when given, replaces the big-text style with a big-picture style, because the
     * later setStyle call overrides the earlier one.
     */
    private void sendNotificationCustom(String msgType, String msgContent, Bitmap imgBitMap){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        Intent intent = new Intent(this, NotificationHandlerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_routo_logo);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for the activity
        // across messages instead of creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        builder.setContentTitle(msgType);
        builder.setContentText(msgContent);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msgContent));

        if(imgBitMap!=null){
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(imgBitMap));
        }

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_routo_logo);
        builder.setLargeIcon(icon);
        builder.setColor(getResources().getColor(R.color.routoYellow));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Notification id 0 means each new message replaces the one currently shown under that id.
        // After posting, a delivery report task is started for every displayed message.
        notificationManager.notify(0, builder.build());

        //update notification delivered status on the server
        new Async_NotificationRead().execute();

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, NotificationHandlerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; it also posts under id 0, the
        // same slot used by sendNotificationCustom.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_routo_logo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Ongoing notification under id 1, so it sits beside the id 0 message notifications and cannot
     * be swiped away.
     */
    private void startNotification()
    {
        NotificationCompat.Builder mBuilder = null;
        Log.i("NextActivity", "startNotification");
        mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_routo_logo)
                        .setContentTitle("Stop LDB")
                        .setAutoCancel(true)
                        .setContentText("Click to stop LDB")
                        .setOngoing(true);

        Intent nextIntent = new Intent(this, NotificationHandlerActivity.class);
        PendingIntent nextContentIntent = PendingIntent.getActivity(this, 0,
                nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(nextContentIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Delivery report task: its network call runs off the main thread, and any exception makes the
     * result null.
     */
    public class Async_NotificationRead extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            try {
                Log.i("routo","onPreExecute");
                super.onPreExecute();

            }
            catch (Exception ex)
            {
                ex.fillInStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                utility util = new utility(getApplicationContext());
                SessionManager session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserDetails();

                String userToken = user.get("Token");

                // The FCM token is read from a preference file and key whose names come from
                // string resources; if it is absent, "" is sent.
                SharedPreferences fcmPref = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);
                String fcmToken = fcmPref.getString((getString(R.string.FCM_TOKEN)), "");

                return util.GetNotificationDelivered(userToken, fcmToken);

            }
            catch (Exception ex)
            {
                ex.fillInStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String jsonResponse) {
            try
            {
                if(jsonResponse != null)
                {
                    if(!jsonResponse.isEmpty())
                    {

                    }
                }
                super.onPostExecute(jsonResponse);

            }
            catch (Exception ex)
            {
                ex.fillInStackTrace();
            }
        }
    }


    /**
     * Returns null on an I/O error. BitmapFactory also returns null when the stream is not a
     * decodable image.
     */
    private Bitmap getBitmapFromUrl(String imgUrl){
        try {
            URL url = new URL(imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 and Base64-encodes it without line breaks, so
     * the result is one line of text. It returns null if encoding throws.
     */
    private String getBase64String(Bitmap bitmap){
        try{
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            return Base64.encodeToString(byteArray, Base64.NO_WRAP);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

}
