/*
 * Binds VehicleInfoBO users to rows that show contact details, city, two vehicle numbers and two
 * brands. Each row also shows either a photo decoded from a Base64 string or, when there is no
 * photo, a capital initial. The views are found once per inflated row and cached in a holder in
 * the tag. Each field is set in its own try block, and the photo or initial block has one more
 * try, so a failure leaves only the affected views as the recycled row had them.
 */
package com.evnovik.com.rout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.com.rout.BO.VehicleInfoBO;
import com.evnovik.com.rout.R;
import com.evnovik.com.rout.util.CircleImageView;

import java.util.ArrayList;

public class VehicleInfoAdapter extends ArrayAdapter<VehicleInfoBO> {

    private final Context context;
    private final int layoutResourceId;
    private ArrayList<VehicleInfoBO> data = new ArrayList<VehicleInfoBO>();

    public VehicleInfoAdapter(Context context, int layoutResourceId, ArrayList<VehicleInfoBO> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // The caller's list reference is kept, and getView indexes it by position.
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        UserHolder holder = null;

        // A new row is inflated against parent without attaching, and its views are cached.
        // Recycled rows reuse that holder from the tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new UserHolder();
            holder.tvName = (TextView) row.findViewById(R.id.tvName);
            holder.tvMobileNo = (TextView) row.findViewById(R.id.tvMobileNo);
            holder.tvEmail = (TextView) row.findViewById(R.id.tvEmail);
            holder.tvCity = (TextView) row.findViewById(R.id.tvCity);
            holder.tvState = (TextView) row.findViewById(R.id.tvState);
            holder.tvVehicleNo1 = (TextView) row.findViewById(R.id.tvVehicleNo1);
            holder.tvVehicleNo2 = (TextView) row.findViewById(R.id.tvVehicleNo2);
            holder.tvVehicleBrand1 = (TextView) row.findViewById(R.id.tvVehicleBrand1);
            holder.tvVehicleBrand2 = (TextView) row.findViewById(R.id.tvVehicleBrand2);
            holder.imgUser=(CircleImageView)row.findViewById(R.id.imgUser);
            holder.imgUserText=(TextView)row.findViewById(R.id.imgUserText);
            holder.ll_img=(LinearLayout)row.findViewById(R.id.ll_img);
            holder.ll_imgText=(LinearLayout)row.findViewById(R.id.ll_imgText);
            row.setTag(holder);
        } else {
            holder = (UserHolder) row.getTag();
        }
        VehicleInfoBO user = data.get(position);
        try {
            // A throwing getter skips only this field, leaving the recycled row's text there.
            holder.tvName.setText(user.getName());
        } catch (Exception ex) {

        }
        try {
            holder.tvMobileNo.setText(user.getMobileNo());
        } catch (Exception ex) {

        }
        try {
            holder.tvEmail.setText(user.getEmail());
        } catch (Exception ex) {

        }
        try {
            holder.tvCity.setText(user.getCity());
        } catch (Exception ex) {

        }
        try {
            holder.tvVehicleNo1.setText(user.getVehicleNo1());
        } catch (Exception ex) {

        }

        try {
            holder.tvVehicleNo2.setText(user.getVehicleNo2());
        } catch (Exception ex) {

        }

        try {
            holder.tvVehicleBrand1.setText(user.getVehicleBrand1());
        } catch (Exception ex) {

        }
        try {
            holder.tvVehicleBrand2.setText(user.getVehicleBrand2());
        } catch (Exception ex) {

        }
        try{
            // A null photo throws here, and the catch leaves both layouts as the recycled row had
            // them. A blank photo after trimming takes the initial branch.
            if (!user.getUserPhoto().trim().equals("")) {
                String userPhoto = user.getUserPhoto();
                // The photo layout is made visible before decoding. If the Base64 text is
                // malformed, decode throws after this, so the photo layout stays shown with the
                // old bitmap.
                holder.ll_img.setVisibility(View.VISIBLE);
                holder.ll_imgText.setVisibility(View.GONE);
                byte[] decodedString = Base64.decode(userPhoto, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, which clears the
                // image view.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.imgUser.setImageBitmap(decodedByte);
            } else {
                // No photo: show the first letter of the name, or else of the e-mail
                holder.ll_img.setVisibility(View.GONE);
                holder.ll_imgText.setVisibility(View.VISIBLE);
                // The name wins over the e-mail, and both are trimmed: a name of "  abc" shows
                // "A". If both are blank, initialSource stays empty, charAt(0) throws, and the letter from a
                // recycled row remains.
                String initialSource="";
                // A null name or a null e-mail throws here, which skips the letter update.
                if(!user.getName().trim().equals(""))
                    initialSource=user.getName().trim();
                else if(!user.getEmail().trim().equals(""))
                    initialSource=user.getEmail().trim();
                String text = String.valueOf(initialSource.charAt(0)).toUpperCase();
                // The holder's views are set once in getView, so the letter must be written on
                // every bind, or the recycled row would show another user's initial.
                holder.imgUserText.setText(text);
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return row;
    }

    /**
     * Holds the views of one inflated row, reused through the row tag.
     */
    static class UserHolder {
        TextView tvName;
        TextView tvMobileNo;
        TextView tvVehicleNo2;
        TextView tvVehicleNo1;
        TextView tvState;
        TextView tvCity;
        TextView tvEmail;
        TextView tvVehicleBrand2;
        TextView tvVehicleBrand1;
        CircleImageView imgUser;
        TextView imgUserText;
        LinearLayout ll_imgText;
        LinearLayout ll_img;
    }
}
