package com.evnovik.com.rout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The description text of a map row (maps_info_style); shown in full.
 */
public class ExpandableTextView extends TextView {

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
