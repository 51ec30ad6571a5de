/*
 * Holds one record that links an order id and a driver id with a status, a type, a creator, three
 * area ids and a nested DjOrderModel, as plain mutable state. Every setter stores its argument
 * unchanged and every getter returns the stored field, so no validation or conversion happens
 * here. Related objects are kept by reference: the DjOrderModel and Params instances a caller
 * passes are the same instances later returned.
 */
package com.selvevik.welririx.model;

public class DjOrderRowsModel {
    private String createTime;
    /**
     * The setter keeps the exact Params instance it receives, so a caller that later changes that
     * object also changes what getParams returns.
     */
    private Params params;
    /**
     * The int fields start at 0 and nothing marks them as set, so an id or status of 0 cannot be
     * told apart from one that was never assigned.
     */
    private int id;
    private int orderId;
    private int driverId;
    private int status;
    /**
     * djDriver is a String and djOrder is an object here, while OrderDetailsDriver types djDriver
     * as DjDriver and djOrder as String; mapping between the two classes has to account for this
     * swap.
     */
    private String djDriver;
    private DjOrderModel djOrder;
    private int type;
    private String createUser;
    /**
     * The three area ids are Strings here, while OrderDetails stores fields with the same names as
     * int, so copying between them needs a conversion.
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
    public void setDjDriver(String value) {
        this.djDriver = value;
    }
    public String getDjDriver() {
        return this.djDriver;
    }
    public void setDjOrder(DjOrderModel value) {
        this.djOrder = value;
    }
    public DjOrderModel getDjOrder() {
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
