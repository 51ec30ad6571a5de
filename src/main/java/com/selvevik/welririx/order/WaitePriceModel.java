/*
 * Plain mutable holder for a waiting-price record: id, status, creation time, free time, money,
 * maxmoney and a Params object. Each field has a getter and setter that store and return it
 * without any checks.
 */
package com.selvevik.welririx.order;

import com.selvevik.welririx.model.Params;

public class WaitePriceModel {
    private String createTime;
    private Params params;
    private int id;
    /**
     * The free time is kept as text, unlike the numeric money fields, so any arithmetic on it
     * needs a parse first.
     */
    private String freeTime;
    /**
     * The two amounts are doubles, and unset fields read as 0.0, so a missing value cannot be told
     * apart from a real zero.
     */
    private double money;
    private double maxmoney;
    private int status;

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

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getMoney() {
        return money;
    }

    public void setMaxmoney(double maxmoney) {
        this.maxmoney = maxmoney;
    }

    public double getMaxmoney() {
        return maxmoney;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
