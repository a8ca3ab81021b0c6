/*
 * Shows ShopBO items as rows with an icon and a title. A row's content layout is shown only when
 * the item's visibility flag reads "true", ignoring case. The icon is picked by the first matching
 * keyword in the lower-cased name, tested in a fixed order. The row holder is cached in the view
 * tag, and any exception inside the binding is caught, which leaves the recycled row as it was.
 */
package com.evnovik.com.rout.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.com.rout.BO.ShopBO;
import com.evnovik.com.rout.R;

import java.util.ArrayList;

public class ShopAdapter extends ArrayAdapter<ShopBO> {
    Context context;
    private ArrayList<ShopBO>shopList;

    public ShopAdapter(Context context, int texViewResourceId,
                         ArrayList<ShopBO>shopList) {
        super(context, texViewResourceId, shopList);
        this.context=context;
        // getView reads this copy, made at construction. Items the caller adds to its list later
        // are not in the copy, so positions must still line up with it.
        this.shopList = new ArrayList<ShopBO>();
        this.shopList.addAll(shopList);
    }

    private class ViewHolder {
        ImageView imgIcon;
        TextView tvTitle;
        LinearLayout llMain;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The fixed layout shop_list_style is inflated with no parent, whatever resource id
            // was passed to the constructor.
            convertView = vi.inflate(R.layout.shop_list_style, null);
            holder = new ViewHolder();
            holder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopBO iconTag = shopList.get(position);
        try {
            // The comparison ignores case, so "TRUE" also shows the row. A null flag throws, and
            // the outer catch then leaves the recycled row's visibility and icon unchanged.
            if(iconTag.getVisibility().toLowerCase().equals("true"))
            {
                // VISIBLE is set again because a recycled row may have been hidden. The first
                // matching keyword wins, so a name like "Club Shirt" gets the shirt icon, since
                // "shirt" is tested before "club". A name with no keyword keeps the icon from the
                // recycled row.
                holder.llMain.setVisibility(View.VISIBLE);
                // Pick the icon from keywords in the item name
                if(iconTag.getName().toLowerCase().contains("sticker"))
                    holder.imgIcon.setImageResource(R.drawable.sticker_icon);
                else if(iconTag.getName().toLowerCase().contains("shirt"))
                    holder.imgIcon.setImageResource(R.drawable.tshirt_icon);
                else if(iconTag.getName().toLowerCase().contains("club"))
                    holder.imgIcon.setImageResource(R.drawable.club12_icon);
                else if(iconTag.getName().toLowerCase().contains("ladakh"))
                    holder.imgIcon.setImageResource(R.drawable.l_951_icon);
                else if(iconTag.getName().toLowerCase().contains("india"))
                    holder.imgIcon.setImageResource(R.drawable.i_501_icon);
                else if(iconTag.getName().toLowerCase().contains("north"))
                    holder.imgIcon.setImageResource(R.drawable.ne_1251_icon);
                else if(iconTag.getName().toLowerCase().contains("treebo"))
                    holder.imgIcon.setImageResource(R.drawable.treebo_icon);
                else if(iconTag.getName().toLowerCase().contains("others"))
                    holder.imgIcon.setImageResource(R.drawable.meets_icon);
                else if(iconTag.getName().toLowerCase().contains("book"))
                    holder.imgIcon.setImageResource(R.drawable.books_icon);
                else if(iconTag.getName().toLowerCase().contains("map packages"))
                    holder.imgIcon.setImageResource(R.drawable.map_package);
                else if(iconTag.getName().toLowerCase().contains("go pro"))
                    holder.imgIcon.setImageResource(R.drawable.go_pro_logo);
                // The title has its own try, so a failure here still leaves the icon set above.
                try {
                    holder.tvTitle.setText(iconTag.getName());
                }
                catch (Exception ex)
                {
                    ex.fillInStackTrace();
                }
            }
            else
            {
                // Only llMain is hidden. The row view itself is still returned for this position.
                holder.llMain.setVisibility(View.GONE);
                // Hidden items are logged by name.
                Log.i("IconsHide", "this item not showing: " + iconTag.getName());
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }


        return convertView;
    }
}
