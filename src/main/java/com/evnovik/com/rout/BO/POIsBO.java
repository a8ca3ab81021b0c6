/*
 * Holds one point of interest as five public String fields: a name, a coordinate string, a
 * location text, who added it and remarks. Each field has a get_ and set_ accessor pair, but since
 * the fields are public, code may also set them directly. Nothing validates or parses the values.
 */
package com.evnovik.com.rout.BO;

public class POIsBO {

    public String _poi;
    public String _latLng;
    public String _location;
    public String _addedBy;
    public String _remarks;

    public String get_remarks() {
        return _remarks;
    }

    public void set_remarks(String value) {
        this._remarks = value;
    }
    public String get_poi() {
        return _poi;
    }

    public void set_poi(String value) {
        this._poi = value;
    }

    public String get_latLng() {
        return _latLng;
    }

    public void set_latLng(String value) {
        this._latLng = value;
    }

    public String get_location() {
        return _location;
    }

    public void set_location(String value) {
        this._location = value;
    }

    public String get_addedBy() {
        return _addedBy;
    }

    public void set_addedBy(String value) {
        this._addedBy = value;
    }


}
