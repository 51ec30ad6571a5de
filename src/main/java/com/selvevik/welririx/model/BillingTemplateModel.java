/*
 * Carries a billing template through Gson: a top-level object with a template name and driver id,
 * a list of QibusDTO rows, and single DenghouDTO, DjTianqiDTO and DjFanchengDTO sections. Each
 * @SerializedName key equals its field name, and no method validates, converts or combines values,
 * so any arithmetic on them happens in callers. Every field is a reference type, so a key absent
 * from the JSON leaves its field null.
 */
package com.selvevik.welririx.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillingTemplateModel {

    /**
     * The annotation value, not the Java field name, sets the JSON key, so renaming the field
     * alone leaves the wire format unchanged.
     */
    @SerializedName("templateName")
    private String templateName;
    /**
     * Boxed, so a missing driverId stays null, and unboxing it into an int without a check throws
     * NullPointerException.
     */
    @SerializedName("driverId")
    private Integer driverId;
    /**
     * Holds one QibusDTO per element of the JSON array, in array order; it is null when the key is
     * absent and empty when the array is empty.
     */
    @SerializedName("qibus")
    private List<QibusDTO> qibus;
    @SerializedName("denghou")
    private DenghouDTO denghou;
    @SerializedName("djTianqi")
    private DjTianqiDTO djTianqi;
    @SerializedName("djFancheng")
    private DjFanchengDTO djFancheng;


    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public List<QibusDTO> getQibus() {
        return qibus;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list also change this
     * template, and getQibus hands back that same list.
     */
    public void setQibus(List<QibusDTO> qibus) {
        this.qibus = qibus;
    }

    public DenghouDTO getDenghou() {
        return denghou;
    }

    public void setDenghou(DenghouDTO denghou) {
        this.denghou = denghou;
    }

    public DjTianqiDTO getDjTianqi() {
        return djTianqi;
    }

    public void setDjTianqi(DjTianqiDTO djTianqi) {
        this.djTianqi = djTianqi;
    }

    public DjFanchengDTO getDjFancheng() {
        return djFancheng;
    }

    public void setDjFancheng(DjFanchengDTO djFancheng) {
        this.djFancheng = djFancheng;
    }

    /**
     * Static nested, so its instances exist without any enclosing BillingTemplateModel; each one
     * stands for one element of the qibus array.
     */
    public static class QibusDTO {

        @SerializedName("startTime")
        private String startTime;
        @SerializedName("endTime")
        private String endTime;
        /**
         * Kept as text, unlike DjFanchengDTO.money, which is an Integer, so arithmetic needs
         * parsing first and a malformed value only fails where the caller parses it.
         */
        @SerializedName("money")
        private String money;
        @SerializedName("bhgl")
        private Double bhgl;
        @SerializedName("ccgl")
        private String ccgl;
        /**
         * ChargingModel and ChargingRowsModel hold mcggls as Long, so copying it across widens
         * Integer to Long, and a null must be handled before unboxing.
         */
        @SerializedName("mcggls")
        private Integer mcggls;
        /**
         * Repeats a driver id at row level; nothing here keeps it equal to the template's own
         * driverId.
         */
        @SerializedName("driverId")
        private Integer driverId;
        @SerializedName("timeInter")
        private String timeInter;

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

        public Integer getMcggls() {
            return mcggls;
        }

        public void setMcggls(Integer mcggls) {
            this.mcggls = mcggls;
        }

        public Integer getDriverId() {
            return driverId;
        }

        public void setDriverId(Integer driverId) {
            this.driverId = driverId;
        }

        public String getTimeInter() {
            return timeInter;
        }

        public void setTimeInter(String timeInter) {
            this.timeInter = timeInter;
        }
    }

    /**
     * A single section rather than a list; its amounts are text, while overtimeMinutes and status
     * are Integer and read null when absent.
     */
    public static class DenghouDTO {

        @SerializedName("money")
        private String money;
        @SerializedName("freeTime")
        private String freeTime;
        @SerializedName("overtimeMinutes")
        private Integer overtimeMinutes;
        @SerializedName("status")
        private Integer status;
        @SerializedName("maxmoney")
        private String maxmoney;

        public String getFreeTime() {
            return freeTime;
        }

        public void setFreeTime(String freeTime) {
            this.freeTime = freeTime;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public Integer getOvertimeMinutes() {
            return overtimeMinutes;
        }

        public void setOvertimeMinutes(Integer overtimeMinutes) {
            this.overtimeMinutes = overtimeMinutes;
        }

        public String getMaxmoney() {
            return maxmoney;
        }

        public void setMaxmoney(String maxmoney) {
            this.maxmoney = maxmoney;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

    /**
     * Wraps one Integer, so an empty JSON object yields a DjTianqiDTO whose weatherFee is null.
     */
    public static class DjTianqiDTO {

        @SerializedName("weatherFee")
        private Integer weatherFee;

        public Integer getWeatherFee() {
            return weatherFee;
        }

        public void setWeatherFee(Integer weatherFee) {
            this.weatherFee = weatherFee;
        }
    }

    /**
     * All four values are Integer, so money here holds whole numbers only, unlike the String money
     * of the other sections; nothing orders startDistance against endDistance.
     */
    public static class DjFanchengDTO {

        @SerializedName("startDistance")
        private Integer startDistance;
        @SerializedName("endDistance")
        private Integer endDistance;
        @SerializedName("money")
        private Integer money;
        @SerializedName("status")
        private Integer status;

        public Integer getStartDistance() {
            return startDistance;
        }

        public void setStartDistance(Integer startDistance) {
            this.startDistance = startDistance;
        }

        public Integer getEndDistance() {
            return endDistance;
        }

        public void setEndDistance(Integer endDistance) {
            this.endDistance = endDistance;
        }

        public Integer getMoney() {
            return money;
        }

        public void setMoney(Integer money) {
            this.money = money;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}
