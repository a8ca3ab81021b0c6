// Working replacement for simpleKML's Kml: the root of a parsed KML file.
package com.ekito.simpleKML.model;

public class Kml {

    private Feature feature;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }
}
