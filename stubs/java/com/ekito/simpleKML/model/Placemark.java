// Working replacement for simpleKML's Placemark: name, description and geometries of one placemark.
package com.ekito.simpleKML.model;

import java.util.List;

/**
 * Holds a placemark's trimmed name, description and recognised geometries as Serializer reads
 * them.
 */
public class Placemark extends Feature {

    private String name;
    private String description;
    private List<Geometry> geometryList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Geometry> getGeometryList() {
        return geometryList;
    }

    public void setGeometryList(List<Geometry> geometryList) {
        this.geometryList = geometryList;
    }
}
