// Stand-in for Google Maps' SupportMapFragment (renderer stand-in): its view is a TextView listing what its GoogleMap holds.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private TextView screen;
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            show();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        show();
        return screen;
    }

    @Override
    public void onDestroyView() {
        screen = null;
        super.onDestroyView();
    }

    /** Hands the map over on the main thread, as the real fragment does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private void show() {
        if (screen != null) {
            screen.setText(map.describe());
        }
    }
}
