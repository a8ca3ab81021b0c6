// Working replacement for simpleKML's Folder: holds the features nested in it.
package com.ekito.simpleKML.model;

import java.util.List;

public class Folder extends Feature {

    private List<Feature> featureList;

    public List<Feature> getFeatureList() {
        return featureList;
    }

    public void setFeatureList(List<Feature> featureList) {
        this.featureList = featureList;
    }
}
