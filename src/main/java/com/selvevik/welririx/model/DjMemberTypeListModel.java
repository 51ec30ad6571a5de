/*
 * Holds one membership option through getters and setters with no logic. id and ktMoney are boxed
 * and read null until set, while memberType, memberDays and memberId are int and read 0.
 */
package com.selvevik.welririx.model;

public class DjMemberTypeListModel {

    private Long id;
    private int memberType;
    private String serviceContent;
    /**
     * No range check, so zero or negative days are stored as given.
     */
    private int memberDays;
    private String favourDesc;
    private int memberId;
    /**
     * Double, so the amount is binary floating point, and a value such as 0.1 is not stored
     * exactly.
     */
    private Double ktMoney;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public int getMemberDays() {
        return memberDays;
    }

    public void setMemberDays(int memberDays) {
        this.memberDays = memberDays;
    }

    public String getFavourDesc() {
        return favourDesc;
    }

    public void setFavourDesc(String favourDesc) {
        this.favourDesc = favourDesc;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public Double getKtMoney() {
        return ktMoney;
    }

    public void setKtMoney(Double ktMoney) {
        this.ktMoney = ktMoney;
    }
}
