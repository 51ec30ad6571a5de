package com.selvevik.welririx.model;

/**
 * One recharge amount offered on the recharge screens; check marks the chosen one.
 */
public class CzModel {
    private String money;
    private boolean check;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
