package com.selvevik.welririx.model;

/**
 * The driver's membership state: free orders left and the current membership, if any.
 */
public class MemberCreateModel {
    private int freeOrderCnt;
    private MemberRecordModel member;

    public int getFreeOrderCnt() {
        return freeOrderCnt;
    }

    public void setFreeOrderCnt(int freeOrderCnt) {
        this.freeOrderCnt = freeOrderCnt;
    }

    public MemberRecordModel getMember() {
        return member;
    }

    public void setMember(MemberRecordModel member) {
        this.member = member;
    }
}
