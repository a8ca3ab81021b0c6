/*
 * Wraps a Context so isconnected can report whether an active network exists and is connected; it
 * returns false when there is no active network at all.
 */
package com.evnovik.com.rout;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a data connection is up.
 */
public class Internetchcker {
    private final Context context;

    public Internetchcker(Context context) {
        this.context = context;
    }

    public boolean isconnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
