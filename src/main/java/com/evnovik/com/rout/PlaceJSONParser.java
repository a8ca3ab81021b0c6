/*
 * parse walks the results array and hands each element to getPlace, which builds one string map
 * per place. A JSONException anywhere stops the loop, and parse returns the places read so far. A
 * missing results key therefore gives an empty list.
 */
package com.evnovik.com.rout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a places-search JSON answer ("results": [{name, vicinity, icon, geometry.location.lat/lng}]) into
 * one map per place with the keys place_name, vicinity, icon, lat and lng.
 */
public class PlaceJSONParser {

    public List<HashMap<String, String>> parse(JSONObject jObject) {
        List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray jPlaces = jObject.getJSONArray("results");
            for (int i = 0; i < jPlaces.length(); i++) {
                places.add(getPlace(jPlaces.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return places;
    }

    private HashMap<String, String> getPlace(JSONObject jPlace) throws JSONException {
        HashMap<String, String> place = new HashMap<String, String>();
        // geometry.location is required: a place without it throws and ends parse early. name and
        // vicinity fall back to "-NA-", and icon falls back to an empty string.
        JSONObject location = jPlace.getJSONObject("geometry").getJSONObject("location");
        place.put("place_name", jPlace.optString("name", "-NA-"));
        place.put("vicinity", jPlace.optString("vicinity", "-NA-"));
        place.put("icon", jPlace.optString("icon", ""));
        // lat and lng are kept as text; getString turns a numeric JSON value into its string form.
        place.put("lat", location.getString("lat"));
        place.put("lng", location.getString("lng"));
        return place;
    }
}
