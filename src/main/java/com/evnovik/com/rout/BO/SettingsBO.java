/*
 * Holds three phone-number settings as public Strings, the CHD, HA and SOS numbers, each with a
 * plain getter and setter; values are stored as given, with no format check.
 */
package com.evnovik.com.rout.BO;

public class SettingsBO {

    public String CHDNumber;


    public String HANumber;


    public String SOSNumber;


    public String getSOSNumber() {
        return SOSNumber;
    }

    public void setSOSNumber(String value) {
        this.SOSNumber = value;
    }



    public String getHANumber() {
        return HANumber;
    }

    public void setHANumber(String value) {
        this.HANumber = value;
    }



    public String getCHDNumber() {
        return CHDNumber;
    }

    public void setCHDNumber(String value) {
        this.CHDNumber = value;
    }
}
