/*
 * Holds one order-hall record as a mutable bean whose private fields are reached only through
 * paired getters and setters that store and return values as given, with no checks or conversion.
 * Money, mileage, times, addresses and phone are kept as text, while id, orderId, type, commType
 * and status are ints and teamId is a Long. No method reads one field to fill another, so a caller
 * that changes a value such as orderAmount must also set any related value, such as
 * commissionAmount or income, itself.
 */
package com.selvevik.welririx.model;

/**
 * The class does not implement Serializable, so writing an instance with ObjectOutputStream throws
 * NotSerializableException, unlike PaiOrderData and PaiOrderModel.
 */
public class OrderHallModel {

    /**
     * Creation time is held as free text; no format is parsed or enforced here.
     */
    private String createTime;
    /**
     * Both keys are primitive ints, so a new instance reads 0 for each until a setter runs, and an
     * unset key looks the same as a real 0.
     */
    private int id;
    private int orderId;
    /**
     * Both driver keys are text here, whereas PaiOrderData stores its driverId as an int, so
     * copying between the two needs an explicit conversion.
     */
    private String driverId;            //抢单人
    private String assignDriverId;      //指定人
    private int type;                   //行程类型
    private String templateId;          //模板Id
    private String template;            //模板
    private String startTime;           //开始时间
    private int commType;               //分佣方式
    /**
     * The ratio and the commission are separate strings; nothing here derives one from the other
     * or checks them against commType.
     */
    private String bili;                //比例
    private String chouyongMoney;       //抽佣
    private String phone;               //联系方式
    private String startIp;             //起点ip
    private String startAddr;           //起点地址
    private String endIp;               //终点ip
    private String endAddr;             //终点地址
    /**
     * mileageNum, estimatedMile and mile are three independent strings, so setting one leaves the
     * others as they were.
     */
    private String mileageNum;          //公里数
    private String msgSendStart;        //短信发送信息
    private String msgSendEnd;
    private int status;                 //抢单状态
    private String estimatedMile;       //预估里程
    /**
     * Estimated and actual figures sit side by side; setting orderAmount or income does not clear
     * or update the estimated ones.
     */
    private String estimatedOrderAmount;//预估订单金额
    private String estimatedCommissionAmount;//预估佣金
    private String expectedIncome;      //预计收益
    private String orderAmount;         //订单金额
    private String commissionAmount;    //佣金金额
    private String income;              //实际收入
    private String mile;                //订单里程
    private String templateName;
    private String driverName;
    /**
     * Boxed Long, so unlike the int fields it starts as null; unboxing a null getTeamId() result
     * into a long throws NullPointerException.
     */
    private Long teamId;

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns 0 on an instance whose orderId was never set.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getAssignDriverId() {
        return assignDriverId;
    }

    public void setAssignDriverId(String assignDriverId) {
        this.assignDriverId = assignDriverId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getCommType() {
        return commType;
    }

    public void setCommType(int commType) {
        this.commType = commType;
    }

    public String getBili() {
        return bili;
    }

    /**
     * Stores the text as given; a value such as "0.1" is neither parsed nor range-checked here.
     */
    public void setBili(String bili) {
        this.bili = bili;
    }

    public String getChouyongMoney() {
        return chouyongMoney;
    }

    public void setChouyongMoney(String chouyongMoney) {
        this.chouyongMoney = chouyongMoney;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStartIp() {
        return startIp;
    }

    public void setStartIp(String startIp) {
        this.startIp = startIp;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public String getEndIp() {
        return endIp;
    }

    public void setEndIp(String endIp) {
        this.endIp = endIp;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }

    public String getMileageNum() {
        return mileageNum;
    }

    public void setMileageNum(String mileageNum) {
        this.mileageNum = mileageNum;
    }

    public String getMsgSendStart() {
        return msgSendStart;
    }

    public void setMsgSendStart(String msgSendStart) {
        this.msgSendStart = msgSendStart;
    }

    public String getMsgSendEnd() {
        return msgSendEnd;
    }

    public void setMsgSendEnd(String msgSendEnd) {
        this.msgSendEnd = msgSendEnd;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; no set of allowed status values is checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getEstimatedMile() {
        return estimatedMile;
    }

    public void setEstimatedMile(String estimatedMile) {
        this.estimatedMile = estimatedMile;
    }

    public String getEstimatedOrderAmount() {
        return estimatedOrderAmount;
    }

    public void setEstimatedOrderAmount(String estimatedOrderAmount) {
        this.estimatedOrderAmount = estimatedOrderAmount;
    }

    public String getEstimatedCommissionAmount() {
        return estimatedCommissionAmount;
    }

    public void setEstimatedCommissionAmount(String estimatedCommissionAmount) {
        this.estimatedCommissionAmount = estimatedCommissionAmount;
    }

    public String getExpectedIncome() {
        return expectedIncome;
    }

    public void setExpectedIncome(String expectedIncome) {
        this.expectedIncome = expectedIncome;
    }

    /**
     * Returned as text, so any arithmetic needs parsing first, and comparing amounts as strings
     * orders "9" after "10".
     */
    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(String commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * templateName and driverName are stored apart from templateId and driverId; updating an id
     * does not refresh its name.
     */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
