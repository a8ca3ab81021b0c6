// Working replacement for simpleKML's Coordinate: one "lon,lat[,alt]" tuple (the altitude is not kept).
package com.ekito.simpleKML.model;

public class Coordinate {

    private final Double longitude;
    private final Double latitude;

    public Coordinate(String tuple) {
        String[] parts = tuple.split(",");
        longitude = Double.valueOf(parts[0].trim());
        latitude = Double.valueOf(parts[1].trim());
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }
}
