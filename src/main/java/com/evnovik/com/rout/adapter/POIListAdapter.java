/*
 * Binds MapPOIListBO items to list rows, using a holder cached in each row's tag. Each row gets a
 * background colour from the item's deleted flag and its position, plus an index, a name and a
 * distance rounded to one decimal with a "km" suffix. The description's web URLs become blue
 * "Link" labels whose LinkSpan uses the FragmentManager passed in. Each step has its own try, so
 * one failure leaves only that view as the recycled row had it.
 */
package com.evnovik.com.rout.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnovik.com.rout.BO.MapPOIListBO;
import com.evnovik.com.rout.R;
import com.evnovik.com.rout.util.LinkSpan;

import java.util.ArrayList;

public class POIListAdapter extends ArrayAdapter<MapPOIListBO> {

    private final Context context;
    private final int layoutResourceId;
    private ArrayList<MapPOIListBO> data;
    private FragmentManager manager;

    public POIListAdapter(Context context, int layoutResourceId, ArrayList<MapPOIListBO> data, FragmentManager manager) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // The caller's list reference is kept, and getView indexes it by position.
        this.data = data;
        this.manager=manager;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHolder holder = null;
        // A new row is inflated and its views are cached in the tag. Recycled rows reuse that
        // holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new UserHolder();
            holder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }
        MapPOIListBO poi = data.get(position);

        try {

            // The deleted check is case sensitive, so only exactly "true" gets the deleted colour.
            // Other rows alternate: position 0 is light grey, position 1 is white, and so on.
            // Every branch sets a colour, so a recycled row never keeps its old background.
            if ("true".equals(poi.getIsDeleted()))
                convertView.setBackgroundColor(Color.parseColor("#af9292"));
            else {
                if (position % 2 == 1) {
                    convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#FFE9E9E9"));
                }
            }
        }catch (Exception ex){

        }
        try {
            holder.tvIndex.setText(poi.getIndex());
        } catch (Exception ex) {

        }
        try {
            holder.tvName.setText(poi.getName());
        } catch (Exception ex) {

        }
        try {
            // Worked example: "12.04" formats to "12.0", which contains ".0" and so becomes "12",
            // giving "12 km". "3.26" formats to "3.3", giving "3.3 km". A null or non-numeric
            // distance throws, and the old text stays.
            String distance = String.format("%.1f", Double.valueOf(poi.getDistance()));
            if (distance.contains(".0")) {
                distance = String.valueOf(Double.valueOf(distance).intValue());
            }
            holder.tvDistance.setText(distance + " km");
        } catch (Exception ex) {

        }
        try {
            String text = poi.getDescription();

            // Replace every web URL in the description with a clickable "Link" label
            SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
            Linkify.addLinks(builder, Linkify.WEB_URLS);
            URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
            for (URLSpan span : urlSpans) {
                LinkSpan linkSpan = new LinkSpan(span.getURL(),manager);
                // Offsets are read after earlier replacements, because spans move as the builder's
                // text changes length.
                int spanStart = builder.getSpanStart(span);
                int spanEnd = builder.getSpanEnd(span);
                builder.replace(spanStart, spanEnd, "Link");
                // The offset 4 is the length of "Link", so both spans cover exactly the label.
                builder.setSpan(linkSpan, spanStart, spanStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int linkColor = Color.BLUE;
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
                builder.setSpan(colorSpan, spanStart, spanStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.removeSpan(span);
            }
            // LinkMovementMethod is what lets the LinkSpan on the label receive taps.
            holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvDescription.setText(builder, TextView.BufferType.SPANNABLE);
        } catch (Exception ex) {
            // On failure the exception is only refilled, and the description keeps its previous
            // content.
            ex.fillInStackTrace();

        }
        return convertView;
    }

    static class UserHolder {
        TextView tvIndex;
        TextView tvName;
        TextView tvDistance;
        TextView tvDescription;
    }
}
