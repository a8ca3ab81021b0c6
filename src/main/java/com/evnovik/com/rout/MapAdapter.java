/*
 * Fills list rows from a list of MapBO items, one row per item showing its name, start and expiry
 * dates, source, destination and description. getView reuses recycled rows and keeps their
 * TextViews in a UserHolder tag, so the view lookups happen only when a row is first inflated.
 */
package com.evnovik.com.rout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnovik.com.rout.BO.MapBO;

import java.util.ArrayList;

public class MapAdapter extends ArrayAdapter<MapBO> {
    public String DetailId;
    private final Context context;
    private final int layoutResourceId;
    /**
     * This is the same list passed to the ArrayAdapter constructor, so getView reads the items
     * that the adapter counts.
     */
    private ArrayList<MapBO>data=new ArrayList<MapBO>();

    public MapAdapter(Context context, int layinflater, ArrayList<MapBO>data) {
        super(context,layinflater,data);
        this.layoutResourceId = layinflater;
        this.context=context;
        this.data=data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        UserHolder holder=null;
        // A null convertView means no recycled row is available; the newly inflated row gets a
        // fresh holder stored as its tag.
        if(row==null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new UserHolder();
            holder.MapName = (TextView)row.findViewById(R.id.tvMapName);
            holder.StartDate=(TextView)row.findViewById(R.id.tvStartDate);
            holder.ExpiryDate=(TextView)row.findViewById(R.id.tvExpiryDate);
            holder.Description=(TextView)row.findViewById(R.id.tvDescription);
            holder.Source=(TextView)row.findViewById(R.id.tvSource);
            holder.Destination=(TextView)row.findViewById(R.id.tvDestination);
            row.setTag(holder);
        }
        else
        {
            holder = (UserHolder)row.getTag();
        }
        MapBO map=data.get(position);

        // Each field is set in its own try, so a failing getter or missing view leaves the other
        // fields filled. A recycled row keeps its old text in any field that fails.
        try{holder.MapName.setText(map.getMapName()); }catch (Exception e){}
        try{ holder.StartDate.setText(map.getFromDate()); }catch (Exception e){}
        try{ holder.ExpiryDate.setText(map.getToDate()); }catch (Exception e){}
        try{ holder.Source.setText(map.getFromLocation());}catch (Exception e){}
        try{ holder.Destination.setText(map.getToLocation());}catch (Exception e){}
        try{ holder.Description.setText(map.getMapDesc()); }catch (Exception e){}
        return row;
    }

    /**
     * Caches the six TextViews of one row.
     */
    static class UserHolder
    {
        TextView MapName;
        TextView StartDate,ExpiryDate;
        TextView Source,Destination,Description;

    }
}
