/*
 * Holds the driver's profile from the answer: identity, pictures, status, balance, city and other
 * details. Each is a field with a plain getter and setter and no logic.
 */
package com.selvevik.welririx.model;

/**
 * The signed-in driver's profile, stored under user_info_s.
 */
public class UserInfoMsgModel {
    private int id;
    /**
     * phone and jinjiphone are Strings, so a leading 0 or + stays as sent.
     */
    private String phone;
    private String realName;
    private String leaveName;
    private String touxiang;
    /**
     * touxiang, photo and photo1 are three separate strings; setting one leaves the others
     * unchanged.
     */
    private String photo;
    private String photo1;
    /**
     * An int that defaults to 0, so a profile answer without a status reads 0.
     */
    private int status;
    /**
     * Kept as text, so the balance shows exactly as sent; arithmetic needs parsing first.
     */
    private String userMoney;
    private String city;
    /**
     * Also a String, so an answer such as "5" must be parsed before years can be compared.
     */
    private String drivingYears;
    private String jinjiphone;
    /**
     * A String keeps leading zeros and any letters, which an int would lose.
     */
    private String cardNum;
    /**
     * wxCollQr and zfbCollQr are plain strings, and either one is null when the answer leaves it
     * out.
     */
    private String wxCollQr;
    private String zfbCollQr;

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

    public String getLeaveName() {
        return leaveName;
    }

    public void setLeaveName(String leaveName) {
        this.leaveName = leaveName;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDrivingYears() {
        return drivingYears;
    }

    public void setDrivingYears(String drivingYears) {
        this.drivingYears = drivingYears;
    }

    public String getJinjiphone() {
        return jinjiphone;
    }

    public void setJinjiphone(String jinjiphone) {
        this.jinjiphone = jinjiphone;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getWxCollQr() {
        return wxCollQr;
    }

    public void setWxCollQr(String wxCollQr) {
        this.wxCollQr = wxCollQr;
    }

    public String getZfbCollQr() {
        return zfbCollQr;
    }

    public void setZfbCollQr(String zfbCollQr) {
        this.zfbCollQr = zfbCollQr;
    }
}
