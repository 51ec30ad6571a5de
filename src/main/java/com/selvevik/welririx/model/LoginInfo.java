/*
 * Holds the login answer's id, phone, realName and token, through plain accessors with no logic.
 */
package com.selvevik.welririx.model;

/**
 * The signed-in driver as the login answer gives it, stored under login_info_s.
 */
public class LoginInfo {
    private int id;
    private String phone;
    private String realName;
    /**
     * The token sits beside the profile fields, so storing this whole object also stores the
     * token.
     */
    private String token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
