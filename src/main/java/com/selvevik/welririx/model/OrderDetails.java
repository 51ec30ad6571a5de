/*
 * Holds the full view of one order as plain mutable state. This covers its addresses, times,
 * status codes, review fields, money fields, counts, contact details, area ids, track data and a
 * nested OrderDetailsDriver. Every setter stores its argument unchanged and every getter returns
 * the stored field, so no total, fee split or status is computed or checked here. Most amounts are
 * Strings, while mileageNum and weatherMultiplier are doubles, so callers must parse text fields
 * before doing arithmetic. Fields are spread through the class body, some after their accessors,
 * which Java allows for methods that refer to later fields.
 */
package com.selvevik.welririx.model;

import java.util.List;

public class OrderDetails {

    /**
     * The setter keeps the caller's Params instance itself, so later changes to that object show
     * through getParams.
     */
    private Params params;

    //优惠券id
    private String couponId;
    //优惠券抵扣金额
    private String couponMoney;

    //保险费
    private String insuranceMoney;
    //等候费
    private String denghouMoney;
    //优惠发生的费用
    private String discountMoney;

    /**
     * Both time values are kept as raw Strings; nothing parses them or checks that one comes
     * before the other.
     */
    private String kaishishijian;
    private String jieshushijian;
    /**
     * allPrice is stored as given and is not derived from the fee fields; setting parkingFee,
     * tollFee or any other amount leaves allPrice unchanged.
     */
    private String allPrice;
    //已完成订单数量
    private int endOrderCount;

    /**
     * sid, trid and tid are opaque Strings that this class never reads or checks.
     */
    private String sid;
    private String trid;
    private String tid;
    /**
     * juli and juli1 are Strings, separate from the double mileageNum; updating any one of them
     * leaves the others as they were.
     */
    private String juli;
    private String juli1;
    /**
     * auditStatus starts at 0 and is not tied to refuseReason, so a refuse reason can be present
     * whatever the status value.
     */
    private int auditStatus;

    /**
     * endOrderCount, exOrderCount and allOrderCount are independent ints; setting allOrderCount to
     * 10 leaves the other two at whatever they held, and nothing keeps them consistent.
     */
    private int exOrderCount;

    private int allOrderCount;

    /**
     * type and orderType are two separate int fields, each defaulting to 0, and setting one does
     * not touch the other.
     */
    private int type;

    /**
     * payStatus is an int status code, while payType just below is a String; the two are stored
     * independently.
     */
    private int payStatus;

    /**
     * These amounts are Strings, so a blank or non-numeric value passes through unchanged and only
     * fails when a caller parses it.
     */
    private String yuguMoney;
    private String payType;
    private String payMoney;
    private String feiyong;

    /**
     * The user's contact fields are plain Strings with no format check.
     */
    private String userName;
    private String phone;
    private String phone1;

    /**
     * driverName and driverPhone are stored separately from djOrderDriver, so changing the nested
     * driver object does not update these two values.
     */
    private String driverName;
    private String driverPhone;

    public String getKaishishijian() {
        return kaishishijian;
    }

    public void setKaishishijian(String kaishishijian) {
        this.kaishishijian = kaishishijian;
    }

    public String getJieshushijian() {
        return jieshushijian;
    }

    public void setJieshushijian(String jieshushijian) {
        this.jieshushijian = jieshushijian;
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

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    /**
     * This setter writes the template field that is declared after it, which is legal because
     * field references inside methods do not depend on declaration order.
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }

    /**
     * template is kept apart from templateName and templateId; none of the three is derived from
     * the others.
     */
    private String template;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setExOrderCount(int exOrderCount) {
        this.exOrderCount = exOrderCount;
    }

    public int getExOrderCount() {
        return exOrderCount;
    }

    public void setAllOrderCount(int allOrderCount) {
        this.allOrderCount = allOrderCount;
    }

    public int getAllOrderCount() {
        return allOrderCount;
    }

    public int getEndOrderCount() {
        return endOrderCount;
    }

    public void setEndOrderCount(int endOrderCount) {
        this.endOrderCount = endOrderCount;
    }

    public void setCreateTime(String value) {
        this.createTime = value;
    }
    public String getCreateTime() {
        return this.createTime;
    }
    public void setParams(Params value) {
        this.params = value;
    }
    public Params getParams() {
        return this.params;
    }
    /**
     * createTime is a String, like the other time values in this class.
     */
    private String createTime;
    /**
     * id is an int while userId is a String, so the two are compared and converted differently.
     */
    private int id;
    private String userId;
    private String orderNo;
    private String startAddr;
    private String startIp;
    private String endAddr;
    private String endIp;
    private String startAddr1;
    private String endAddr1;
    private String startTime;
    /**
     * orderStatus defaults to 0, and nothing here separates that default from a status explicitly
     * set to 0.
     */
    private int orderStatus;
    private String wanchengTime;
    private int pinlunStatus;
    private String pinlunContent;
    private int pinlunStar;
    /**
     * mileageNum is one of only two doubles in the class; an unset value reads as 0.0.
     */
    private double mileageNum;
    private String orderMoney;
    private String city;
    private String quxiao;
    /**
     * driverId is a String here, though DjOrderRowsModel and OrderDetailsDriver hold driverId as
     * an int, so copying values across needs a parse.
     */
    private String driverId;
    private String driverMoney;
    private String djUser;
    private String djDriver;
    /**
     * The getter returns the same OrderDetailsDriver instance that was set, so edits made through
     * it are visible from this object, and it stays null until it is set.
     */
    private OrderDetailsDriver djOrderDriver;
    private int tousuStatus;
    private String templateName;
    private String templateId;
    private int orderType;
    /**
     * The area ids are ints here, while OrderDetailsDriver stores the same-named ids as Strings.
     */
    private int oneAreaId;
    private String mileageCost;

    private int twoAreaId;
    private int threeAreaId;

    /**
     * This getter returns parkingFee, a field declared further down among the other extra fees.
     */
    public String getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    public String getTollFee() {
        return tollFee;
    }

    public void setTollFee(String tollFee) {
        this.tollFee = tollFee;
    }

    public String getRefuelingFee() {
        return refuelingFee;
    }

    public void setRefuelingFee(String refuelingFee) {
        this.refuelingFee = refuelingFee;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    /**
     * The four extra fees are Strings that are stored independently; none of them is added into
     * allPrice or orderMoney by this class.
     */
    private String  parkingFee;
    private String  tollFee;
    private String  refuelingFee;
    private String  otherFee;

    public String getMileageCost() {
        return mileageCost;
    }

    public void setMileageCost(String mileageCost) {
        this.mileageCost = mileageCost;
    }

    /**
     * companyMoney and driverMoney are separate Strings; nothing here checks that they add up to
     * orderMoney or payMoney.
     */
    private String   companyMoney;

    public void setCompanyMoney(String companyMoney) {
        this.companyMoney = companyMoney;
    }

    public String getCompanyMoney() {
        return companyMoney;
    }

    public void setDriverMoney(String driverMoney) {
        this.driverMoney = driverMoney;
    }

    public String getDriverMoney() {
        return driverMoney;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getInsuranceMoney() {
        return insuranceMoney;
    }

    public void setInsuranceMoney(String insuranceMoney) {
        this.insuranceMoney = insuranceMoney;
    }

    public String getDenghouMoney() {
        return denghouMoney;
    }

    public void setDenghouMoney(String denghouMoney) {
        this.denghouMoney = denghouMoney;
    }

    public int getOneAreaId() {
        return oneAreaId;
    }

    public void setOneAreaId(int oneAreaId) {
        this.oneAreaId = oneAreaId;
    }

    public int getTwoAreaId() {
        return twoAreaId;
    }

    public void setTwoAreaId(int twoAreaId) {
        this.twoAreaId = twoAreaId;
    }

    public int getThreeAreaId() {
        return threeAreaId;
    }

    public void setThreeAreaId(int threeAreaId) {
        this.threeAreaId = threeAreaId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setDjUser(String value) {
        this.djUser = value;
    }
    public String getDjUser() {
        return this.djUser;
    }
    public void setDjDriver(String value) {
        this.djDriver = value;
    }
    public String getDjDriver() {
        return this.djDriver;
    }
    public void setId(int value) {
        this.id = value;
    }
    public int getId() {
        return this.id;
    }
    public void setUserId(String value) {
        this.userId = value;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setOrderNo(String value) {
        this.orderNo = value;
    }
    public String getOrderNo() {
        return this.orderNo;
    }
    public void setStartAddr(String value) {
        this.startAddr = value;
    }
    public String getStartAddr() {
        return this.startAddr;
    }
    public void setStartIp(String value) {
        this.startIp = value;
    }
    public String getStartIp() {
        return this.startIp;
    }
    public void setEndAddr(String value) {
        this.endAddr = value;
    }
    public String getEndAddr() {
        return this.endAddr;
    }
    public void setEndIp(String value) {
        this.endIp = value;
    }
    public String getEndIp() {
        return this.endIp;
    }
    public void setStartAddr1(String value) {
        this.startAddr1 = value;
    }
    public String getStartAddr1() {
        return this.startAddr1;
    }
    public void setEndAddr1(String value) {
        this.endAddr1 = value;
    }
    public String getEndAddr1() {
        return this.endAddr1;
    }
    public void setStartTime(String value) {
        this.startTime = value;
    }
    public String getStartTime() {
        return this.startTime;
    }
    public void setOrderStatus(int value) {
        this.orderStatus = value;
    }
    public int getOrderStatus() {
        return this.orderStatus;
    }
    public void setWanchengTime(String value) {
        this.wanchengTime = value;
    }
    public String getWanchengTime() {
        return this.wanchengTime;
    }
    public void setPinlunStatus(int value) {
        this.pinlunStatus = value;
    }
    public int getPinlunStatus() {
        return this.pinlunStatus;
    }
    public void setPinlunContent(String value) {
        this.pinlunContent = value;
    }
    public String getPinlunContent() {
        return this.pinlunContent;
    }
    public void setPinlunStar(int value) {
        this.pinlunStar = value;
    }
    public int getPinlunStar() {
        return this.pinlunStar;
    }
    public void setMileageNum(double value) {
        this.mileageNum = value;
    }
    public double getMileageNum() {
        return this.mileageNum;
    }
    public void setOrderMoney(String value) {
        this.orderMoney = value;
    }
    public String getOrderMoney() {
        return this.orderMoney;
    }
    public void setCity(String value) {
        this.city = value;
    }
    public String getCity() {
        return this.city;
    }
    public void setQuxiao(String value) {
        this.quxiao = value;
    }
    public String getQuxiao() {
        return this.quxiao;
    }
    public void setDjOrderDriver(OrderDetailsDriver value) {
        this.djOrderDriver = value;
    }
    public OrderDetailsDriver getDjOrderDriver() {
        return this.djOrderDriver;
    }
    public void setDriverId(String value) {
        this.driverId = value;
    }
    public String getDriverId() {
        return this.driverId;
    }
    public void setTousuStatus(int value) {
        this.tousuStatus = value;
    }
    public int getTousuStatus() {
        return this.tousuStatus;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public String getFeiyong() {
        return feiyong;
    }

    public void setFeiyong(String feiyong) {
        this.feiyong = feiyong;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public String getYuguMoney() {
        return yuguMoney;
    }

    public void setYuguMoney(String yuguMoney) {
        this.yuguMoney = yuguMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    /**
     * refuseReason is declared after its accessors, which Java permits.
     */
    private String refuseReason;

    public String getGuiji() {
        return guiji;
    }

    public void setGuiji(String guiji) {
        this.guiji = guiji;
    }

    private String guiji;

    /**
     * setPoints keeps the caller's list itself rather than a copy, and getPoints returns that same
     * list, so additions made by either side show up for the other; a null list is stored as null.
     */
    private List<String> points;
    public List<String> getPoints() {
        return points;
    }
    public void setPoints(List<String> points) {
        this.points = points;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * times is a String that this class does not parse.
     */
    private String times;

    /**
     * Each amount has a matching description String, and every pair is set independently, so an
     * amount can change without its description changing.
     */
    private String returnAmount;
    private String weatherAmount;
    private String returnAmountDesc;
    private String weatherAmountDesc;
    /**
     * pricingTimeInter is kept as text and is not parsed here.
     */
    private String pricingTimeInter;
    /**
     * weatherMultiplier defaults to 0.0, and nothing here applies it to weatherAmount or any
     * price; an unset multiplier cannot be told apart from one set to 0.0.
     */
    private double weatherMultiplier;

    public String getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
    }

    public String getWeatherAmount() {
        return weatherAmount;
    }

    public void setWeatherAmount(String weatherAmount) {
        this.weatherAmount = weatherAmount;
    }

    public String getReturnAmountDesc() {
        return returnAmountDesc;
    }

    public void setReturnAmountDesc(String returnAmountDesc) {
        this.returnAmountDesc = returnAmountDesc;
    }

    public String getWeatherAmountDesc() {
        return weatherAmountDesc;
    }

    public void setWeatherAmountDesc(String weatherAmountDesc) {
        this.weatherAmountDesc = weatherAmountDesc;
    }

    public String getPricingTimeInter() {
        return pricingTimeInter;
    }

    public void setPricingTimeInter(String pricingTimeInter) {
        this.pricingTimeInter = pricingTimeInter;
    }

    public double getWeatherMultiplier() {
        return weatherMultiplier;
    }

    /**
     * The value is stored as given, with no range check, so negative numbers, NaN or infinity are
     * all accepted.
     */
    public void setWeatherMultiplier(double weatherMultiplier) {
        this.weatherMultiplier = weatherMultiplier;
    }
}
