/*
 * Holds one shop menu entry as four public text fields with matching getters and setters; nothing
 * is parsed or checked on set.
 */
package com.evnovik.com.rout.BO;

/**
 * One entry of the server's shop menu (GetAndroidShopMenu): visibility and clickable are "True"/"False" text.
 */
public class ShopBO {

    public String Name;

    /**
     * Text rather than a boolean: the setter stores any string as given, so the caller interprets
     * it.
     */
    public String Visibility;

    public String Clickable;

    public String Url;

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getVisibility() {
        return Visibility;
    }

    public void setVisibility(String value) {
        this.Visibility = value;
    }

    public String getClickable() {
        return Clickable;
    }

    public void setClickable(String value) {
        this.Clickable = value;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String value) {
        this.Url = value;
    }
}
