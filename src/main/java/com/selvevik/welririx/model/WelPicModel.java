package com.selvevik.welririx.model;

/**
 * The welcome screen's picture, one per app (driver is this app's).
 */
public class WelPicModel {
    private String driver;
    private String user;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
