/*
 * Binds a list of MapBO items to list rows. Each row caches its looked-up views in a UserHolder
 * stored in the row's tag, so a recycled row skips the findViewById calls. getView fills the name,
 * dates and locations, then rebuilds the description so that each web URL becomes a blue "Link"
 * label. Each label carries a LinkSpan built from the URL and the FragmentManager given at
 * construction. Each field is set inside its own try block, so one failing getter leaves only that
 * view with the text of the item the recycled row last showed.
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
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.R;
import com.evnovik.com.rout.util.ExpandableTextView;
import com.evnovik.com.rout.util.LinkSpan;

import java.util.ArrayList;

public class MapExpAdapter extends ArrayAdapter<MapBO> {

    private final Context context;
    private final int layoutResourceId;
    private ArrayList<MapBO> data = new ArrayList<MapBO>();
    private final SparseBooleanArray mCollapsedStatus;
    public String DetailId;
    private FragmentManager manager;

    public MapExpAdapter(Context context, int layoutResourceId, ArrayList<MapBO> data, FragmentManager manager) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // data is the caller's list reference, not a copy, so getCount and getView see any change
        // the caller makes to that list.
        this.data = data;
        mCollapsedStatus = new SparseBooleanArray();
        this.manager=manager;
    }

    /**
     * An empty list gives zero rows. A null list passed to the constructor throws here.
     */
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        UserHolder holder = null;

        // The outer try covers inflation and holder lookup. On failure the exception is only
        // refilled, and whatever row holds at that point is returned.
        try {
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row is inflated against parent for layout params, with attachToRoot false,
                // because the list view adds the returned row itself.
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new UserHolder();
                holder.MapName = (TextView) row.findViewById(R.id.tvMapName);
                holder.StartDate = (TextView) row.findViewById(R.id.tvStartDate);
                holder.ExpiryDate = (TextView) row.findViewById(R.id.tvExpiryDate);
                holder.Description = (TextView) row.findViewById(R.id.tvDescription);
                holder.Source = (TextView) row.findViewById(R.id.tvSource);
                holder.Destination = (TextView) row.findViewById(R.id.tvDestination);
                holder.expandableTextView = (ExpandableTextView) row.findViewById(R.id.expand_text_view);
                row.setTag(holder);

            } else {
                holder = (UserHolder) row.getTag();
            }
            MapBO map = data.get(position);
            try {
                // A null holder view or a throwing getter skips only this field. Because rows are
                // recycled, the view then keeps the previous item's text.
                holder.MapName.setText(map.getMapName());
            } catch (Exception ex) {

            }
            try {
                holder.StartDate.setText(map.getFromDate());
            } catch (Exception ex) {

            }
            try {
                holder.ExpiryDate.setText(map.getToDate());
            } catch (Exception ex) {

            }
            try {
                holder.Source.setText(map.getFromLocation());
            } catch (Exception ex) {

            }
            try {
                holder.Destination.setText(map.getToLocation());
            } catch (Exception ex) {

            }
            try {
                // A null description throws here and skips the link pass. The catch then clears the
                // text view.
                String text = map.getMapDesc().trim();

                // Replace every web URL in the description with a clickable "Link" label
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // Linkify marks each web URL with a URLSpan. The array is taken once, before any
                // text is changed.
                Linkify.addLinks(builder, Linkify.WEB_URLS);
                URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
                for (URLSpan span : urlSpans) {
                    LinkSpan linkSpan = new LinkSpan(span.getURL(),manager);
                    int spanStart = builder.getSpanStart(span);
                    int spanEnd = builder.getSpanEnd(span);
                    builder.replace(spanStart, spanEnd, "Link");
                    // The offset 4 is the length of "Link", so the click span covers exactly the
                    // label.
                    builder.setSpan(linkSpan, spanStart, spanStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int linkColor = Color.BLUE;
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
                    builder.setSpan(colorSpan, spanStart, spanStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Dropping the Linkify span leaves the label with only the LinkSpan and the
                    // colour span.
                    builder.removeSpan(span);
                }
                // Without LinkLinkMovementMethod the clickable spans in the text view would not
                // receive taps.
                holder.expandableTextView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.expandableTextView.setText(builder, TextView.BufferType.SPANNABLE);
            } catch (Exception ex) {
                ex.printStackTrace();
                holder.expandableTextView.setText("");

            }


        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return row;
    }

    /**
     * Holds the views found once per inflated row. It is reused through the row tag whenever the
     * row is recycled.
     */
    static class UserHolder {
        TextView MapName;
        TextView StartDate;
        TextView ExpiryDate;
        TextView Description;
        TextView Source;
        TextView Destination;
        ExpandableTextView expandableTextView;
    }
}
