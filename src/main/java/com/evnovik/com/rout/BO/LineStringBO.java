/*
 * Pairs an int count with a list of LatLng points. The count is set on its own and is not derived
 * from the list size, and the setter keeps the caller's list rather than a copy.
 */
package com.evnovik.com.rout.BO;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class LineStringBO {

    int count;

    ArrayList<LatLng> mLatLngList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<LatLng> getmLatLngList() {
        return mLatLngList;
    }

    public void setmLatLngList(ArrayList<LatLng> mLatLngList) {
        this.mLatLngList = mLatLngList;
    }


}
