/*
 * Serializable bean for one order, carrying its route, times, money amounts, driver and user
 * details, order counts, area ids, type, audit status, remark and a Params value. Every field is
 * private and has one plain setter and getter that store and return the value as given, with no
 * validation, conversion or cross-field logic. Numeric state such as id, userId, orderStatus,
 * payStatus and the counts is held in ints that read 0 until set, while the other values are
 * Strings that read null until set. PaiOrderData embeds an instance of this class and reaches it
 * through getDjOrder().
 */
package com.selvevik.welririx.model;

import java.io.Serializable;

/**
 * Because the class is Serializable, every field type must be too; the Strings, ints and Params
 * all are.
 */
public class PaiOrderModel implements Serializable {
    private String guiji;
    private String refuseReason;
    private int auditStatus;
    private int type;
    private String threeAreaId;
    private String twoAreaId;
    private String oneAreaId;
    /**
     * The money amounts from here down to driverMoney, plus allPrice, orderMoney, payMoney and
     * yuguMoney, are kept as separate text values; no method sums them or checks that they agree.
     */
    private String denghouMoney;
    private String insuranceMoney;
    private String discountMoney;
    private String couponMoney;
    private String companyMoney;
    private String driverMoney;
    private int payStatus;
    private String driverName;
    private String driverPhone;
    /**
     * phone1 and phone are independent fields; setting one leaves the other unchanged.
     */
    private String phone1;
    private String userName;
    private String juli1;
    private String trid;
    private String juli;
    private String tid;
    private String sid;
    private String jieshushijian;
    private String kaishishijian;
    private String allPrice;
    /**
     * The three counts are set independently; allOrderCount is not computed from exOrderCount and
     * endOrderCount, so keeping them consistent is up to the caller.
     */
    private int exOrderCount;
    private int endOrderCount;
    private int allOrderCount;
    private int tousuStatus;
    /**
     * djUser, djDriver and djOrderDriver are plain strings here; PaiOrderData holds its own
     * djDriver too, and the two are not kept in step.
     */
    private String djUser;
    private String djDriver;
    private String yuguMoney;
    private String couponId;
    private String payType;
    private String payMoney;
    private String feiyong;
    private String quxiao;
    /**
     * driverId is text in this class but an int in PaiOrderData, so moving it between them needs
     * parsing, which throws NumberFormatException on non-numeric text.
     */
    private String driverId;
    private String djOrderDriver;
    private String city;
    private String orderMoney;
    private String mileageNum;
    private int pinlunStar;
    private String pinlunContent;
    private int pinlunStatus;
    private String wanchengTime;
    private String startTime;
    private int orderStatus;
    /**
     * startAddr1 and endAddr1 are held apart from startAddr and endAddr; no method copies between
     * them.
     */
    private String endAddr1;
    private String startAddr1;
    private String endIp;
    /**
     * startIp and endIp are stored as raw strings with no format check.
     */
    private String startIp;
    private String endAddr;
    private String startAddr;
    private String phone;
    private String orderNo;
    private int userId;
    /**
     * id and userId start at 0, so an instance that was never populated reports id 0.
     */
    private int id;

    /**
     * Params declares no fields, so this value carries no data beyond being null or not.
     */
    private Params params;
    private String createTime;
    private String remark;

    /**
     * createTime and remark are text; createTime is not parsed, so any date format passes through.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getCreateTime() {
        return createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getRemark() {
        return remark;
    }

    public void setParams(Params params) {
        this.params = params;
    }
    public Params getParams() {
        return params;
    }

    /**
     * Overwrites any earlier id; nothing prevents changing the key after the object is in use.
     */
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    public int getUserId() {
        return userId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public String getOrderNo() {
        return orderNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPhone() {
        return phone;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }
    public String getPhone1() {
        return phone1;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }
    public String getStartAddr() {
        return startAddr;
    }

    public void setStartIp(String startIp) {
        this.startIp = startIp;
    }
    public String getStartIp() {
        return startIp;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }
    public String getEndAddr() {
        return endAddr;
    }

    public void setEndIp(String endIp) {
        this.endIp = endIp;
    }
    public String getEndIp() {
        return endIp;
    }

    public void setStartAddr1(String startAddr1) {
        this.startAddr1 = startAddr1;
    }
    public String getStartAddr1() {
        return startAddr1;
    }

    public void setEndAddr1(String endAddr1) {
        this.endAddr1 = endAddr1;
    }
    public String getEndAddr1() {
        return endAddr1;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public String getStartTime() {
        return startTime;
    }

    /**
     * Any int is stored; no set of allowed status values is enforced here.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setWanchengTime(String wanchengTime) {
        this.wanchengTime = wanchengTime;
    }
    public String getWanchengTime() {
        return wanchengTime;
    }

    public void setPinlunStatus(int pinlunStatus) {
        this.pinlunStatus = pinlunStatus;
    }
    public int getPinlunStatus() {
        return pinlunStatus;
    }

    public void setPinlunContent(String pinlunContent) {
        this.pinlunContent = pinlunContent;
    }
    public String getPinlunContent() {
        return pinlunContent;
    }

    /**
     * Stored as given, so values outside any expected range, including negatives, are kept.
     */
    public void setPinlunStar(int pinlunStar) {
        this.pinlunStar = pinlunStar;
    }
    public int getPinlunStar() {
        return pinlunStar;
    }

    public void setMileageNum(String mileageNum) {
        this.mileageNum = mileageNum;
    }
    public String getMileageNum() {
        return mileageNum;
    }

    /**
     * Returned as text; comparing two amounts as strings would order "9" after "10", so numeric
     * work needs parsing first.
     */
    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }
    public String getOrderMoney() {
        return orderMoney;
    }

    /**
     * city is kept as given; it is not derived from the area ids.
     */
    public void setCity(String city) {
        this.city = city;
    }
    public String getCity() {
        return city;
    }

    public void setQuxiao(String quxiao) {
        this.quxiao = quxiao;
    }
    public String getQuxiao() {
        return quxiao;
    }

    public void setDjOrderDriver(String djOrderDriver) {
        this.djOrderDriver = djOrderDriver;
    }
    public String getDjOrderDriver() {
        return djOrderDriver;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }
    public String getDriverId() {
        return driverId;
    }

    public void setFeiyong(String feiyong) {
        this.feiyong = feiyong;
    }
    public String getFeiyong() {
        return feiyong;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }
    public String getPayMoney() {
        return payMoney;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
    public String getPayType() {
        return payType;
    }

    /**
     * couponId and couponMoney are separate fields; setting a coupon id does not fill in its
     * amount.
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
    public String getCouponId() {
        return couponId;
    }

    public void setYuguMoney(String yuguMoney) {
        this.yuguMoney = yuguMoney;
    }
    public String getYuguMoney() {
        return yuguMoney;
    }

    /**
     * Defaults to 0 until set, like every int field here.
     */
    public void setTousuStatus(int tousuStatus) {
        this.tousuStatus = tousuStatus;
    }
    public int getTousuStatus() {
        return tousuStatus;
    }

    public void setDjUser(String djUser) {
        this.djUser = djUser;
    }
    public String getDjUser() {
        return djUser;
    }

    public void setDjDriver(String djDriver) {
        this.djDriver = djDriver;
    }
    public String getDjDriver() {
        return djDriver;
    }

    public void setAllOrderCount(int allOrderCount) {
        this.allOrderCount = allOrderCount;
    }
    public int getAllOrderCount() {
        return allOrderCount;
    }

    public void setEndOrderCount(int endOrderCount) {
        this.endOrderCount = endOrderCount;
    }
    public int getEndOrderCount() {
        return endOrderCount;
    }

    public void setExOrderCount(int exOrderCount) {
        this.exOrderCount = exOrderCount;
    }
    public int getExOrderCount() {
        return exOrderCount;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }
    public String getAllPrice() {
        return allPrice;
    }

    /**
     * kaishishijian and jieshushijian are stored as free text with no format check.
     */
    public void setKaishishijian(String kaishishijian) {
        this.kaishishijian = kaishishijian;
    }
    public String getKaishishijian() {
        return kaishishijian;
    }

    public void setJieshushijian(String jieshushijian) {
        this.jieshushijian = jieshushijian;
    }
    public String getJieshushijian() {
        return jieshushijian;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
    public String getSid() {
        return sid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
    public String getTid() {
        return tid;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }
    public String getJuli() {
        return juli;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }
    public String getTrid() {
        return trid;
    }

    public void setJuli1(String juli1) {
        this.juli1 = juli1;
    }
    public String getJuli1() {
        return juli1;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return userName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }
    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
    public String getDriverName() {
        return driverName;
    }

    /**
     * payStatus is an int that reads 0 until set; the class does not link it to payType or
     * payMoney.
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
    public int getPayStatus() {
        return payStatus;
    }

    public void setDriverMoney(String driverMoney) {
        this.driverMoney = driverMoney;
    }
    public String getDriverMoney() {
        return driverMoney;
    }

    public void setCompanyMoney(String companyMoney) {
        this.companyMoney = companyMoney;
    }
    public String getCompanyMoney() {
        return companyMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }
    public String getCouponMoney() {
        return couponMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }
    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setInsuranceMoney(String insuranceMoney) {
        this.insuranceMoney = insuranceMoney;
    }
    public String getInsuranceMoney() {
        return insuranceMoney;
    }

    public void setDenghouMoney(String denghouMoney) {
        this.denghouMoney = denghouMoney;
    }
    public String getDenghouMoney() {
        return denghouMoney;
    }

    /**
     * These three area ids also exist on PaiOrderData; each class keeps its own copy and neither
     * updates the other.
     */
    public void setOneAreaId(String oneAreaId) {
        this.oneAreaId = oneAreaId;
    }
    public String getOneAreaId() {
        return oneAreaId;
    }

    public void setTwoAreaId(String twoAreaId) {
        this.twoAreaId = twoAreaId;
    }
    public String getTwoAreaId() {
        return twoAreaId;
    }

    public void setThreeAreaId(String threeAreaId) {
        this.threeAreaId = threeAreaId;
    }
    public String getThreeAreaId() {
        return threeAreaId;
    }

    /**
     * type is an int defaulting to 0; no allowed values are checked.
     */
    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }

    /**
     * auditStatus and refuseReason are independent; setting one does not set or clear the other.
     */
    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }
    public int getAuditStatus() {
        return auditStatus;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }
    public String getRefuseReason() {
        return refuseReason;
    }

    /**
     * Stores the text unchanged; getGuiji() returns null until this runs.
     */
    public void setGuiji(String guiji) {
        this.guiji = guiji;
    }
    public String getGuiji() {
        return guiji;
    }
}
