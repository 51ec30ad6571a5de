/*
 * Holds a driver's details, which arrive nested inside other objects such as NearDriverModel's
 * djDriver. The fields are plain values with matching accessors.
 */
package com.selvevik.welririx.model;

/**
 * The driver of an order, as nested in the order's driver details.
 */
public class DjDriver {
    /**
     * An int here, while NearDriverModel keeps its driverId as a String, so comparing the two
     * needs a conversion.
     */
    private int id;
    private String realName;
    private String phone;
    private String photo;
    /**
     * Kept under this name as it arrives; it is null when the answer leaves it out.
     */
    private String touxiang;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }
}
