package com.selvevik.welririx.model;

/**
 * One tab of the order lists: its title and the type it asks the backend for.
 */
public class OrderTypeModel {
    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
