/*
 * Holds one order as a flat set of private fields, covering ids, phones, addresses, times,
 * amounts, status values and summary counts, each with a setter and getter. No method reads more
 * than one field or checks a value, so keeping related fields consistent is left to callers.
 * Numeric fields start at 0 and the String and Params fields at null, so a fresh instance cannot
 * tell an unset number from a real 0.
 */
package com.selvevik.welririx.model;

public class DjOrderModel {

    /**
     * All times here are strings, so nothing parses or compares them; ordering createTime,
     * startTime, wanchengTime, kaishishijian or jieshushijian needs the caller to parse them
     * first.
     */
    private String createTime;
    /**
     * int, while driverId, templateId and couponId are String, so matching ids across them needs
     * conversion.
     */
    private int id;
    /**
     * Held by reference and starts null; no method here reads into it.
     */
    private Params params;
    /**
     * status, orderStatus, payStatus, pinlunStatus and tousuStatus are separate ints that all
     * start at 0; setting one leaves the others unchanged.
     */
    private int status;
    private String orderNo;
    private int userId;
    /**
     * phone and phone1 are independent strings with no format check.
     */
    private String phone;
    private String phone1;
    /**
     * Each end has an address, an Ip string and a second address field (startAddr1, endAddr1);
     * nothing keeps these in step.
     */
    private String startAddr;
    private String startIp;
    private String endAddr;
    private String endIp;
    private String startAddr1;
    private String endAddr1;
    private String startTime;
    private int orderStatus;
    private String wanchengTime;
    private int pinlunStatus;
    private String pinlunContent;
    /**
     * No range check, so any int, including negatives, is stored.
     */
    private int pinlunStar;
    private String remark;
    /**
     * Primitive double, so it reads 0.0 when unset and accepts NaN or negatives as given.
     */
    private double mileageNum;
    /**
     * orderMoney and the other amounts named with Money or Price are Strings, and nothing checks
     * them against each other, for example driverMoney plus companyMoney against orderMoney.
     * Adding them needs parsing: as double, "0.1" plus "0.2" gives 0.30000000000000004, while
     * BigDecimal gives 0.3.
     */
    private String orderMoney;
    private String city;
    private String quxiao;
    /**
     * djOrderDriver, djUser and djDriver are plain strings; this class does not turn them into
     * objects.
     */
    private String djOrderDriver;
    private String djUser;
    private String djDriver;
    /**
     * Counts are stored as given; nothing checks that endOrderCount or exOrderCount stays within
     * allOrderCount.
     */
    private int allOrderCount;
    private int endOrderCount;
    private int exOrderCount;
    private String allPrice;
    private String kaishishijian;
    private String jieshushijian;
    /**
     * sid, tid and trid are kept as text and passed through unchanged.
     */
    private String sid;
    private String tid;
    private String juli;
    private String trid;
    private String juli1;
    private String driverPhone;
    private String driverName;
    private int payStatus;
    private String driverMoney;
    private String companyMoney;
    private String couponMoney;
    private String discountMoney;
    private String insuranceMoney;
    /**
     * Three area ids held as independent strings; nothing here checks that they belong together.
     */
    private String oneAreaId;
    private String twoAreaId;
    private String threeAreaId;
    /**
     * times is a String, so it is stored as text and is neither counted nor parsed here.
     */
    private String times;
    private String templateId;
    /**
     * template is a String, not a BillingTemplateModel; nothing here links the two or keeps
     * templateName and templateId consistent with it.
     */
    private String template;
    private String pricingTimeInter;
    private String templateName;
    private int orderType;
    /**
     * String here while userId is int; Integer.parseInt on it throws NumberFormatException for
     * null as well as for non-numeric text.
     */
    private String driverId;
    private String feiyong;
    private String payMoney;
    /**
     * payType is text even though payStatus is int; the two are not checked against each other.
     */
    private String payType;
    /**
     * couponId and couponMoney are set separately, so a coupon id without an amount, or the
     * reverse, is accepted.
     */
    private String couponId;
    private String yuguMoney;
    private int tousuStatus;
    private int type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getPricingTimeInter() {
        return pricingTimeInter;
    }

    public void setPricingTimeInter(String pricingTimeInter) {
        this.pricingTimeInter = pricingTimeInter;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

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

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Stores the text as given; nothing checks it against startTime.
     */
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

    public void setPinlunStar(int pinlunStar) {
        this.pinlunStar = pinlunStar;
    }

    public int getPinlunStar() {
        return pinlunStar;
    }

    public void setMileageNum(double mileageNum) {
        this.mileageNum = mileageNum;
    }

    public double getMileageNum() {
        return mileageNum;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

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

    /**
     * Stores the text unchecked, so a non-numeric value surfaces only where it is later parsed.
     */
    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    /**
     * Returns null on a fresh instance, unlike getUserId, which returns 0.
     */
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

    /**
     * allPrice is held apart from orderMoney and payMoney; setting one updates none of the others.
     */
    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public String getAllPrice() {
        return allPrice;
    }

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

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Returns 0 until set, the same value a real 0 status would give.
     */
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
     * Sets only type; orderType keeps whatever it held.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
