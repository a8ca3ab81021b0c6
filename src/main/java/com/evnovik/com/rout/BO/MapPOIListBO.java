package com.evnovik.com.rout.BO;

/**
 * One POI row of the trip POI list. Every value is kept as text: the POI id, its name, its distance
 * in km, its description and "true"/"false" for passed.
 */
public class MapPOIListBO {

    String Index;
    String Name;
    String Distance;
    String Description;
    String IsDeleted;

    public String getIndex() {
        return Index;
    }

    public void setIndex(String value) {
        this.Index = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String value) {
        this.Distance = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public String getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(String value) {
        this.IsDeleted = value;
    }
}
