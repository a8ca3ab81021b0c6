/*
 * Holds one map record as fifteen String fields with a getter and a setter for each: ids, file and
 * video references, from and to places, dates and coordinates. Nothing is parsed or validated, so
 * dates, counts and coordinates keep whatever text the setter received, and an unset field stays
 * null.
 */
package com.evnovik.com.rout.BO;

public class MapBO {

    /**
     * The fields are package-private, so classes in this package can read or write them directly
     * without going through the accessors.
     */
    String MapId;
    String MapCode;
    String MapFile;
    String MapName;
    String MapDesc;
    /**
     * A count held as text; a caller that needs a number must parse it and must handle null or
     * non-numeric values itself.
     */
    String FileCount;
    String FromLocation;
    String ToLocation;
    String FromDate;
    String ToDate;
    /**
     * Coordinates are kept as one string rather than as a LatLng as in ChdBO, so splitting them
     * into latitude and longitude is up to whoever reads them.
     */
    String FromLatLng;
    String ToLatLng;
    String MapVideo;
    String mapAssignedDate;
    String mapModifiedDate;


    public String getMapId() {
        return MapId;
    }

    public void setMapId (String value) {
        this.MapId = value;
    }

    public String getMapCode() {
        return MapCode;
    }

    public void setMapCode(String value) {
        this.MapCode = value;
    }

    public String getMapFile() {
        return MapFile;
    }

    public void setMapFile(String value) {
        this.MapFile = value;
    }

    public String getMapName() {
        return MapName;
    }

    public void setMapName (String value) {
        this.MapName = value;
    }

    public String getMapDesc() {
        return MapDesc;
    }

    public void setMapDesc (String value) {
        this.MapDesc = value;
    }

    public String getFileCount() {
        return FileCount;
    }

    public void setFileCount(String value) {
        this.FileCount = value;
    }

    public String getFromLocation() {
        return FromLocation;
    }

    public void setFromLocation(String value) {
        this.FromLocation = value;
    }

    public String getToLocation() {
        return ToLocation;
    }

    public void setToLocation(String value) {
        this.ToLocation = value;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String value) {
        this.FromDate = value;
    }

    public String getFromLatLng() {
        return FromLatLng;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String value) {
        this.ToDate = value;
    }

    public void setFromLatLng(String value) {
        this.FromLatLng = value;
    }

    public String getToLatLng() {
        return ToLatLng;
    }

    public void setToLatLng(String toLatLng) {
        // This assignment needs no this because the parameter toLatLng differs in case from the
        // field ToLatLng; a parameter named ToLatLng would make it assign the parameter to itself.
        ToLatLng = toLatLng;
    }

    public String getMapVideo() {
        return MapVideo;
    }

    public void setMapVideo(String value) {
        this.MapVideo = value;
    }

    public String getMapAssignedDate() {
        return mapAssignedDate;
    }

    public void setMapAssignedDate(String mapAssignedDate) {
        this.mapAssignedDate = mapAssignedDate;
    }

    public String getMapModifiedDate() {
        return mapModifiedDate;
    }

    public void setMapModifiedDate(String mapModifiedDate) {
        this.mapModifiedDate = mapModifiedDate;
    }
}
