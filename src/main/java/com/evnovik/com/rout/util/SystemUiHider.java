/*
 * Drives a view's system UI flags: hide sets fullscreen and low-profile, show sets the visible
 * flag, and toggle decides between them from a locally kept flag rather than from the view's real
 * state. Every change passes through changed, which updates that flag first and then notifies the
 * listener, if one is set.
 */
package com.evnovik.com.rout.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system UI (status bar) of a full-screen activity, telling a listener when
 * the visibility changes.
 */
public class SystemUiHider {

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final View anchorView;
    /**
     * Starts true, and setup calls show, so a listener set before setup is called once with true.
     */
    private boolean visible = true;
    private OnVisibilityChangeListener listener;

    private SystemUiHider(View anchorView) {
        this.anchorView = anchorView;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView) {
        return new SystemUiHider(anchorView);
    }

    public void setup() {
        show();
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }

    public void hide() {
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        changed(false);
    }

    public void show() {
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        changed(true);
    }

    public void toggle() {
        if (visible) {
            hide();
        } else {
            show();
        }
    }

    private void changed(boolean nowVisible) {
        visible = nowVisible;
        if (listener != null) {
            listener.onVisibilityChange(nowVisible);
        }
    }
}
