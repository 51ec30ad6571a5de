/*
 * Holds the same charging values as ChargingModel, minus type and plus timeInter, and also carries
 * a whole ChargingModel next to its own copies of those values. The two sets are independent:
 * setting a field here leaves the nested model unchanged, and nothing keeps them in step. Every
 * field is a boxed or reference type, so unset values, chargingModel included, read back as null.
 */
package com.selvevik.welririx.model;

public class ChargingRowsModel {

    private Long id;
    private String endTime;
    /**
     * Matches QibusDTO.timeInter in name and type, so it copies across without conversion;
     * ChargingModel has no such field.
     */
    private String timeInter;
    private String startTime;
    private Double bhgl;
    private String ccgl;
    private String money;
    private Long clocknum;
    /**
     * Long, like ChargingModel.mcggls, so values copy between the two without narrowing.
     */
    private Long mcggls;
    private Long driverId;
    private String cityName;
    private String cityids;
    private Long mfdhsj;
    private Long mcgsj;
    private String mcgsjjg;
    private String beizhu;
    /**
     * Held by reference, so one ChargingModel set on several rows is shared, and an edit through
     * any of them is seen by all.
     */
    private ChargingModel chargingModel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public Double getBhgl() {
        return bhgl;
    }

    public void setBhgl(Double bhgl) {
        this.bhgl = bhgl;
    }

    public String getCcgl() {
        return ccgl;
    }

    public void setCcgl(String ccgl) {
        this.ccgl = ccgl;
    }

    public String getTimeInter() {
        return timeInter;
    }

    public void setTimeInter(String timeInter) {
        this.timeInter = timeInter;
    }

    public Long getClocknum() {
        return clocknum;
    }

    public void setClocknum(Long clocknum) {
        this.clocknum = clocknum;
    }

    public Long getMcggls() {
        return mcggls;
    }

    public void setMcggls(Long mcggls) {
        this.mcggls = mcggls;
    }

    public String getCityids() {
        return cityids;
    }

    public void setCityids(String cityids) {
        this.cityids = cityids;
    }

    public Long getMfdhsj() {
        return mfdhsj;
    }

    public void setMfdhsj(Long mfdhsj) {
        this.mfdhsj = mfdhsj;
    }

    public Long getMcgsj() {
        return mcgsj;
    }

    public void setMcgsj(Long mcgsj) {
        this.mcgsj = mcgsj;
    }

    public String getMcgsjjg() {
        return mcgsjjg;
    }

    public void setMcgsjjg(String mcgsjjg) {
        this.mcgsjjg = mcgsjjg;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    /**
     * Returns null until setChargingModel is called with a value.
     */
    public ChargingModel getChargingModel() {
        return chargingModel;
    }

    /**
     * Stores the given instance, not a copy; passing null clears the nested model.
     */
    public void setChargingModel(ChargingModel chargingModel) {
        this.chargingModel = chargingModel;
    }
}
