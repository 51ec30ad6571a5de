/*
 * Holds one entry of the bill history: its id, type, creation time and four amounts, through plain
 * accessors.
 */
package com.selvevik.welririx.model;

/**
 * One order in the daily or monthly bill history; type is the service code (0-3).
 */
public class LiuShuiModel {
    private int id;
    /**
     * Defaults to 0 when the answer leaves it out, which cannot be told apart from code 0.
     */
    private int type;
    /**
     * Kept as text; nothing here parses it.
     */
    private String createTime;
    /**
     * chefei, fuwufei, baoxianfei and money are all kept as the answer's strings, so any sum or
     * comparison must parse them first.
     */
    private String chefei;
    private String fuwufei;
    private String baoxianfei;
    private String money;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getChefei() {
        return chefei;
    }

    public void setChefei(String chefei) {
        this.chefei = chefei;
    }

    public String getFuwufei() {
        return fuwufei;
    }

    public void setFuwufei(String fuwufei) {
        this.fuwufei = fuwufei;
    }

    public String getBaoxianfei() {
        return baoxianfei;
    }

    public void setBaoxianfei(String baoxianfei) {
        this.baoxianfei = baoxianfei;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
