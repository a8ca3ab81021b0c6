// Working replacement for simpleKML's LineString: a list of coordinates.
package com.ekito.simpleKML.model;

public class LineString extends Geometry {

    private Coordinates coordinates;

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }
}
