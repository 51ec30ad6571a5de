/*
 * Holds one province-level entry of the picker, a numeric id and the areaName text, through plain
 * accessors.
 */
package com.selvevik.welririx.model;

/**
 * A first-level area (province) of the city picker.
 */
public class CityLevelModel {
    /**
     * Reads 0 until it is set.
     */
    private int id;
    private String areaName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
