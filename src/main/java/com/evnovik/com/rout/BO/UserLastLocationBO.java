/*
 * Plain data holder for a user's last known location, with contact number, email, full name, a
 * latitude-longitude string, location text, a date-time string and a membership flag, each exposed
 * through a matching getter and setter.
 */
package com.evnovik.com.rout.BO;

public class UserLastLocationBO {

    /**
     * These fields are public, so callers can read or write them directly as well as through the
     * accessors. Every value is a String, including the date-time and the flag, and nothing is
     * parsed or checked.
     */
    public String ContactNumber,EmailId,FullName,LatLong,Location,DateTime,IsClup12Member;

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getLatLong() {
        return LatLong;
    }

    public void setLatLong(String latLong) {
        LatLong = latLong;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getIsClup12Member() {
        return IsClup12Member;
    }

    public void setIsClup12Member(String isClup12Member) {
        IsClup12Member = isClup12Member;
    }
}
