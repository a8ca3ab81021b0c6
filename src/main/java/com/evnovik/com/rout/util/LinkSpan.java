package com.evnovik.com.rout.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that opens its URL in the browser (the "Link" labels in map descriptions).
 */
public class LinkSpan extends ClickableSpan {

    private final String url;
    private final FragmentManager manager;

    public LinkSpan(String url, FragmentManager manager) {
        this.url = url;
        this.manager = manager;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The rows of the map lists are inflated with the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        widget.getContext().startActivity(intent);
    }
}
