/*
 * Serializable record that links one order, held in full as a nested PaiOrderModel, with its own
 * id, order and driver keys, status, type, creator, three area ids and a Params value. Each setter
 * stores the reference it is given without copying and each getter returns that same reference, so
 * changes made through getDjOrder() are seen by every holder of that PaiOrderModel.
 */
package com.selvevik.welririx.model;

import java.io.Serializable;

/**
 * Serializing an instance also writes djOrder and params, which works because PaiOrderModel and
 * Params both implement Serializable.
 */
public class PaiOrderData implements Serializable {
    private int id;
    private int orderId;
    private String createTime;
    /**
     * An int here, while PaiOrderModel keeps driverId as text.
     */
    private int driverId;
    private int status;
    private String djDriver;
    private PaiOrderModel djOrder;
    private int type;
    private String createUser;
    /**
     * These area ids are separate from those inside djOrder; setting one here leaves the nested
     * order's values unchanged.
     */
    private String oneAreaId;
    private String twoAreaId;
    private String threeAreaId;
    private Params params;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getCreateTime() {
        return createTime;
    }

    public void setParams(Params params) {
        this.params = params;
    }
    public Params getParams() {
        return params;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
    public int getOrderId() {
        return orderId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }
    public int getDriverId() {
        return driverId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setDjDriver(String djDriver) {
        this.djDriver = djDriver;
    }
    public String getDjDriver() {
        return djDriver;
    }

    public void setDjOrder(PaiOrderModel djOrder) {
        this.djOrder = djOrder;
    }
    public PaiOrderModel getDjOrder() {
        return djOrder;
    }

    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }
    public String getCreateUser() {
        return createUser;
    }

    public void setOneAreaId(String oneAreaId) {
        this.oneAreaId = oneAreaId;
    }
    public String getOneAreaId() {
        return oneAreaId;
    }

    public void setTwoAreaId(String twoAreaId) {
        this.twoAreaId = twoAreaId;
    }
    public String getTwoAreaId() {
        return twoAreaId;
    }

    public void setThreeAreaId(String threeAreaId) {
        this.threeAreaId = threeAreaId;
    }
    public String getThreeAreaId() {
        return threeAreaId;
    }
}
