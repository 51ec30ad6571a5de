/*
 * Holds one nearby driver: its driverId, distance and status, and the nested DjDriver details.
 */
package com.selvevik.welririx.model;

/**
 * A driver near the order, offered for dispatch; status 1 marks the chosen one.
 */
public class NearDriverModel {
    private String driverId;
    /**
     * Kept as the answer's number; no rounding or unit conversion happens here.
     */
    private double distance;
    private int status;
    /**
     * Null when the answer omits it, so reading its fields needs a check first.
     */
    private DjDriver djDriver;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DjDriver getDjDriver() {
        return djDriver;
    }

    public void setDjDriver(DjDriver djDriver) {
        this.djDriver = djDriver;
    }
}
