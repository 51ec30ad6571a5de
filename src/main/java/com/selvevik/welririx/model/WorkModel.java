package com.selvevik.welririx.model;

/**
 * The clock-in record the backend makes when the driver starts work.
 */
public class WorkModel {
    private int id;
    private String clockDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClockDate() {
        return clockDate;
    }

    public void setClockDate(String clockDate) {
        this.clockDate = clockDate;
    }
}
