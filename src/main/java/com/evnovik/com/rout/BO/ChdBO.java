/*
 * Pairs a hotel name with two independent map coordinates, a dummy one and an actual one, held as
 * Google Maps LatLng values. The setters store what they are given, and nothing keeps the two
 * positions related.
 */
package com.evnovik.com.rout.BO;

import com.google.android.gms.maps.model.LatLng;

public class ChdBO {

    private String hotelName;

    private LatLng dummyLatLng;
    private LatLng actualLatLng;

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public LatLng getDummyLatLng() {
        return dummyLatLng;
    }

    public void setDummyLatLng(LatLng dummyLatLng) {
        this.dummyLatLng = dummyLatLng;
    }

    public LatLng getActualLatLng() {
        return actualLatLng;
    }

    public void setActualLatLng(LatLng actualLatLng) {
        this.actualLatLng = actualLatLng;
    }
}
