/*
 * Holds one promotion-bonus row as four text values with getters and setters.
 */
package com.selvevik.welririx.model;

public class PromotionBonusModel {
    /**
     * Fields are public, so callers can bypass the accessors; both routes read and write the same
     * storage.
     */
    public String phone;
    /**
     * chargeMoney and bonusMoney are independent strings; no bonus is computed from the charge.
     */
    public String chargeMoney;
    public String bonusMoney;
    public String createTime;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public String getBonusMoney() {
        return bonusMoney;
    }

    public void setBonusMoney(String bonusMoney) {
        this.bonusMoney = bonusMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
