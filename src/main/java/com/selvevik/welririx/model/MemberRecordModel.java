/*
 * Holds one membership record: its type id, its memberName, and the effectiveDate and
 * expirationTime strings.
 */
package com.selvevik.welririx.model;

/**
 * The driver's membership record: which type, and from when until when.
 */
public class MemberRecordModel {
    /**
     * Integer rather than int, so it stays null when the answer has no type; unboxing it into an
     * int then throws NullPointerException.
     */
    private Integer memberTypeId;
    private String memberName;
    /**
     * Both dates are kept as text; nothing here parses or compares them.
     */
    private String effectiveDate;
    private String expirationTime;

    public Integer getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(Integer memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }
}
