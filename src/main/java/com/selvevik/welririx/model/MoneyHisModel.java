/*
 * Holds one wallet-history entry: its id, money amount, creation time and content text.
 */
package com.selvevik.welririx.model;

/**
 * One line of the wallet history (recharge, income or spending).
 */
public class MoneyHisModel {
    private int id;
    /**
     * Kept as a String, so any sign or decimals stay exactly as sent and must be parsed before
     * arithmetic.
     */
    private String money;
    private String createTime;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
