/*
 * Describes one membership type through its id, type code, service text, day count, favour text,
 * member id and two amounts. Every field uses a wrapper type (Long, Integer or Double), so each
 * one starts as null until it is set. Reading a null value into a primitive, as in int days =
 * getMemberDays(), throws a NullPointerException on unboxing.
 */
package com.selvevik.welririx.model;

public class MemberTypeModel {
    private Long id;
    private Integer memberType;
    private String serviceContent;
    private Integer memberDays;
    private String favourDesc;
    private Long memberId;
    /**
     * ktMoney and ktPrice are Double, so arithmetic on them carries binary floating-point
     * rounding; 0.1 + 0.2 yields 0.30000000000000004, not 0.3.
     */
    private Double ktMoney;
    private Double ktPrice;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public Integer getMemberDays() {
        return memberDays;
    }

    public void setMemberDays(Integer memberDays) {
        this.memberDays = memberDays;
    }

    public String getFavourDesc() {
        return favourDesc;
    }

    public void setFavourDesc(String favourDesc) {
        this.favourDesc = favourDesc;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Double getKtMoney() {
        return ktMoney;
    }

    public void setKtMoney(Double ktMoney) {
        this.ktMoney = ktMoney;
    }

    public Double getKtPrice() {
        return ktPrice;
    }

    public void setKtPrice(Double ktPrice) {
        this.ktPrice = ktPrice;
    }
}
