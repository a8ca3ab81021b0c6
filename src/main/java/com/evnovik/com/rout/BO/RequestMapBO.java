/*
 * Carries a map request as three public String fields, source, destination and remarks, with plain
 * accessors and no validation; an unset field stays null.
 */
package com.evnovik.com.rout.BO;

public class RequestMapBO {

    public String Source;
    public String Destination;
    public String Remarks;


    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String value) {
        this.Remarks = value;
    }
    public String getDestination() {
        return Destination;
    }

    public void setDestination(String value) {
        this.Destination = value;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String value) {
        this.Source = value;
    }


}
