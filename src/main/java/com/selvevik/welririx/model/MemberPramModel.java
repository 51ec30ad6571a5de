/*
 * Groups the values for a driver and a membership: a driver id, a member id, a member name, favour
 * and service texts, and an effective-days value. All members are plain accessors, so every value
 * is returned as it was stored. Apart from driverId, every field is a String, including memberId
 * and effDays.
 */
package com.selvevik.welririx.model;

public class MemberPramModel {
    private int driverId;
    /**
     * memberId is a String here, while MemberTypeModel holds memberId as a Long, so moving a value
     * between the two needs a parse.
     */
    private String memberId;
    private String memberName;
    private String favourDescs;
    private String serviceContents;
    /**
     * effDays is a String, while MemberTypeModel keeps memberDays as an Integer; no conversion is
     * done here, so the text is returned exactly as it was set.
     */
    private String effDays;

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getFavourDescs() {
        return favourDescs;
    }

    public void setFavourDescs(String favourDescs) {
        this.favourDescs = favourDescs;
    }

    public String getServiceContents() {
        return serviceContents;
    }

    public void setServiceContents(String serviceContents) {
        this.serviceContents = serviceContents;
    }

    public String getEffDays() {
        return effDays;
    }

    public void setEffDays(String effDays) {
        this.effDays = effDays;
    }
}
