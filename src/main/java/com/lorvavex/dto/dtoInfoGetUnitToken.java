/*
 * Holds a Handle string, Platform, Partner and User ints and an App string, each set through its
 * own setter. Fields use capitalized names and some setters assign them without this; unset ints
 * read as 0 and unset Strings as null.
 */
package com.lorvavex.dto;

public class dtoInfoGetUnitToken {

    private String Handle;
    private int Platform;
    private int Partner;
    private int User;
    private String App;

    public String getHandle() {
        return Handle;
    }

    public void setHandle(String handle) {
        Handle = handle;
    }

    public int getPlatform() {
        return Platform;
    }

    public void setPlatform(int platform) {
        Platform = platform;
    }

    public int getPartner() {
        return Partner;
    }

    public void setPartner(int partner) {
        Partner = partner;
    }

    public int getUser() {
        return User;
    }

    public void setUser(int user) {
        User = user;
    }

    public String getApp() {
        return App;
    }

    public void setApp(String app) {
        App = app;
    }
}
