/*
 * Holds the SMS sign-in answer, id, phone and token, which are the fields of LoginInfo without
 * realName.
 */
package com.selvevik.welririx.model;

/**
 * The answer to a sign-in by SMS code.
 */
public class PhoneLoginModel {
    private int id;
    private String phone;
    /**
     * Null until it is set.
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
