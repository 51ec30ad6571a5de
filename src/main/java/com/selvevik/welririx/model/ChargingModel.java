/*
 * Holds one set of charging values as private fields, each with a getter and setter and no logic
 * between them. Without serialization annotations, any reflective mapper sees the Java field names
 * as keys, so renaming a field changes its key. Every field is a boxed or reference type, so
 * anything never set reads back as null.
 */
package com.selvevik.welririx.model;

public class ChargingModel {

    private Long id;
    private String endTime;
    private String startTime;
    /**
     * Same Double type as QibusDTO.bhgl, so it copies across directly.
     */
    private Double bhgl;
    private String ccgl;
    private String money;
    private Long clocknum;
    /**
     * Long here but Integer in QibusDTO, so moving a value into that class narrows it:
     * Long.intValue() turns 3000000000 into -1294967296.
     */
    private Long mcggls;
    /**
     * Long here, Integer in BillingTemplateModel and int in DjJiedan, so ids move between them
     * only through explicit conversion.
     */
    private Long driverId;
    private String cityName;
    /**
     * One string; nothing here splits or validates it.
     */
    private String cityids;
    private Long mfdhsj;
    private Long mcgsj;
    private String mcgsjjg;
    private String beizhu;
    /**
     * ChargingRowsModel declares no type field, so of the two classes only this one carries it.
     */
    private Integer type;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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
}
