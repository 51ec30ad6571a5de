package com.selvevik.welririx.model;

/**
 * One extra fee line of a settled order.
 */
public class OrderQiTaModel {
    private String title;
    private String money;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
