/*
 * Holds one stored notice as plain text fields, each reachable directly as a public field or
 * through its getter and setter pair. Nothing is parsed, checked or converted on set, so every
 * value comes back exactly as it was stored.
 */
package com.evnovik.com.rout.BO;

/**
 * A stored push notice (NotificationDB row); mapNotification is the star flag "1"/"0".
 */
public class NotificationBO {

    /**
     * Kept as text rather than a number, like every other field here.
     */
    public String _id;

    public String Title;

    public String Message;

    public String DateTime;

    public String Link;

    public String DisclaimerMsg;

    /**
     * Plain text, not a boolean, so any string given to the setter is kept unchanged.
     */
    public String MapNotification;

    public String Image;

    public String get_id() {
        return _id;
    }

    public void set_id(String value) {
        this._id = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String value) {
        this.Message = value;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String value) {
        this.DateTime = value;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String value) {
        this.Link = value;
    }

    public String getDisclaimerMsg() {
        return DisclaimerMsg;
    }

    public void setDisclaimerMsg(String value) {
        this.DisclaimerMsg = value;
    }

    public String getMapNotification() {
        return MapNotification;
    }

    public void setMapNotification(String value) {
        this.MapNotification = value;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String value) {
        this.Image = value;
    }
}
