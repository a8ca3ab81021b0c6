// Working replacement for simpleKML's Coordinates: the tuples of a KML coordinates element.
package com.ekito.simpleKML.model;

import java.util.ArrayList;

public class Coordinates {

    private final ArrayList<Coordinate> list = new ArrayList<Coordinate>();

    /** Parses whitespace-separated "lon,lat[,alt]" tuples. */
    public Coordinates(String text) {
        for (String tuple : text.trim().split("\\s+")) {
            if (tuple.length() > 0) {
                list.add(new Coordinate(tuple));
            }
        }
    }

    public ArrayList<Coordinate> getList() {
        return list;
    }
}
