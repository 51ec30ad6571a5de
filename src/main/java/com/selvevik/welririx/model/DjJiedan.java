/*
 * Holds one record of driver, address, status and type values through setter and getter pairs,
 * with no logic between them. driverId and status are primitive int, so a fresh instance reports 0
 * for both and cannot tell an unset value from a real 0; the other fields start as null.
 */
package com.selvevik.welririx.model;

public class DjJiedan {

    private String createTime;
    private Params params;
    /**
     * int here, String in DjOrderModel and Long in ChargingModel, so ids move between them only
     * through explicit conversion.
     */
    private int driverId;
    private String addr;
    private String addrIp;
    private int status;
    private String djDriver;
    /**
     * distance is kept as text; nothing here parses or checks it.
     */
    private String distance;
    private String ids;
    /**
     * type and type1 are separate strings, with no link kept between them.
     */
    private String type;
    private String type1;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public Params getParams() {
        return params;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddrIp(String addrIp) {
        this.addrIp = addrIp;
    }

    public String getAddrIp() {
        return addrIp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setDjDriver(String djDriver) {
        this.djDriver = djDriver;
    }

    public String getDjDriver() {
        return djDriver;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getIds() {
        return ids;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType1() {
        return type1;
    }
}
