// Working replacement for simpleKML's MultiGeometry: geometries grouped under one placemark.
package com.ekito.simpleKML.model;

import java.util.List;

public class MultiGeometry extends Geometry {

    private List<Geometry> geometryList;

    public List<Geometry> getGeometryList() {
        return geometryList;
    }

    public void setGeometryList(List<Geometry> geometryList) {
        this.geometryList = geometryList;
    }
}
