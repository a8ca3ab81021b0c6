/*
 * Handles the same map-download action as a queued intent service: on a matching intent it pulls
 * the LocationResult out of the intent and reads its locations, and does nothing more with them.
 */
package com.evnovik.com.rout.background_services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.LocationResult;

public class MapsDownloadIntentService extends IntentService {
    private static final String TAG = MapsDownloadIntentService.class.getSimpleName();
    private static final String ACTION_MAPS_DOWNLOAD = "com.evnovik.com.routo.background_services.action.PROCESS_DOWNLOAD";

    /**
     * IntentService uses this name for its single worker thread, which handles intents one at a
     * time.
     */
    public MapsDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_MAPS_DOWNLOAD.equals(action)) {
                final LocationResult result = LocationResult.extractResult(intent);
                if (result == null) {
                    // Do nothing on empty case
                } else {
                    result.getLocations();
                }
            }
        }
    }


}
