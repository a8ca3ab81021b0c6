package com.evnovik.com.rout.auto_checkin_service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.evnovik.com.rout.Bgservice;
import com.evnovik.com.rout.SessionManager;

/**
 * Auto check-in: a repeating alarm whose broadcast starts Bgservice while the session's auto
 * check-in flag is on.
 */
public class Checkin_Receiver extends BroadcastReceiver {
    private static final String AUTO_PREF = "autopref";
    private static final long DEFAULT_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean autoCheckin = new SessionManager(context).getIsAutoCheckin().get(SessionManager.KEY_AUTO_CHECKIN);
        if (autoCheckin != null && autoCheckin) {
            context.startService(new Intent(context, Bgservice.class));
        }
    }

    /** Starts (true) or stops (false) the repeating alarm; the interval is the AUTOCHECKING_DURATION minutes in autopref, else 15 minutes. */
    public void BackService(Context context, boolean start) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, Checkin_Receiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (start) {
            int minutes = context.getSharedPreferences(AUTO_PREF, Context.MODE_PRIVATE).getInt("AUTOCHECKING_DURATION", 0);
            long interval = minutes > 0 ? minutes * 60000L : DEFAULT_INTERVAL;
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /** Records the auto check-in status where utility reads it (autopref AUTOCHECK_STATUS). */
    public void AutocheckingStatus(Context context, int status) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AUTO_PREF, Context.MODE_PRIVATE).edit();
        editor.putInt("AUTOCHECK_STATUS", status);
        editor.apply();
    }

    public void StopautocheckingService(Context context) {
        context.stopService(new Intent(context, Bgservice.class));
    }
}
