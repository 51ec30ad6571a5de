/*
 * Holds one member package entry: an int id, a package name and a description, exposed through
 * plain getters and setters.
 */
package com.selvevik.welririx.model;

public class MemberListModel {

    /**
     * An unset id reads as 0.
     */
    private int id;
    // 会员套餐的名称
    private String memberPackageName;
    // 会员详情
    private String memberDesc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMemberPackageName() {
        return memberPackageName;
    }

    public void setMemberPackageName(String memberPackageName) {
        this.memberPackageName = memberPackageName;
    }

    public String getMemberDesc() {
        return memberDesc;
    }

    public void setMemberDesc(String memberDesc) {
        this.memberDesc = memberDesc;
    }
}
