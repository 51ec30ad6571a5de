/*
 * Holds one driver assignment record for an order, with ids, a status, a type, a creator, three
 * area ids and a nested DjDriver, and it is reached from OrderDetails through djOrderDriver. All
 * members are plain accessors, so values come back exactly as they were stored. The layout mirrors
 * DjOrderRowsModel except that djDriver is an object and djOrder is a String here.
 */
package com.selvevik.welririx.model;

public class OrderDetailsDriver {
    private String createTime;
    private Params params;
    /**
     * The int ids and status start at 0 when unset, so a 0 here may mean "never assigned".
     */
    private int id;
    private int orderId;
    private int driverId;
    private int status;
    /**
     * The getter returns the same DjDriver instance that was set, so changes made through it are
     * shared, and the field stays null until it is set.
     */
    private DjDriver djDriver;
    private String djOrder;
    private int type;
    private String createUser;
    /**
     * The area ids are Strings here, while OrderDetails stores its area ids as ints, so filling
     * one from the other needs a conversion.
     */
    private String oneAreaId;
    private String twoAreaId;
    private String threeAreaId;
    public void setCreateTime(String value) {
        this.createTime = value;
    }
    public String getCreateTime() {
        return this.createTime;
    }
    public void setParams(Params value) {
        this.params = value;
    }
    public Params getParams() {
        return this.params;
    }
    public void setId(int value) {
        this.id = value;
    }
    public int getId() {
        return this.id;
    }
    public void setOrderId(int value) {
        this.orderId = value;
    }
    public int getOrderId() {
        return this.orderId;
    }
    public void setDriverId(int value) {
        this.driverId = value;
    }
    public int getDriverId() {
        return this.driverId;
    }
    public void setStatus(int value) {
        this.status = value;
    }
    public int getStatus() {
        return this.status;
    }
    public void setDjDriver(DjDriver value) {
        this.djDriver = value;
    }
    public DjDriver getDjDriver() {
        return this.djDriver;
    }
    public void setDjOrder(String value) {
        this.djOrder = value;
    }
    public String getDjOrder() {
        return this.djOrder;
    }
    public void setType(int value) {
        this.type = value;
    }
    public int getType() {
        return this.type;
    }
    public void setCreateUser(String value) {
        this.createUser = value;
    }
    public String getCreateUser() {
        return this.createUser;
    }
    public void setOneAreaId(String value) {
        this.oneAreaId = value;
    }
    public String getOneAreaId() {
        return this.oneAreaId;
    }
    public void setTwoAreaId(String value) {
        this.twoAreaId = value;
    }
    public String getTwoAreaId() {
        return this.twoAreaId;
    }
    public void setThreeAreaId(String value) {
        this.threeAreaId = value;
    }
    public String getThreeAreaId() {
        return this.threeAreaId;
    }
}
