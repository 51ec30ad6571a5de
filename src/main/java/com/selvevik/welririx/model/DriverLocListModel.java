/*
 * Carries one driver location entry: a driver id, two address strings, a status, a distance, an
 * ids string and two type strings, along with a Params object. All members are plain accessors
 * with no logic, so each value comes back exactly as stored. Numeric-looking data such as distance
 * is kept as text and is never parsed here.
 */
package com.selvevik.welririx.model;

public class DriverLocListModel {
    private String createTime;
    private Params params;
    /**
     * driverId defaults to 0 when unset, and nothing distinguishes that default from a real id of
     * 0.
     */
    private int driverId;
    private String addr;
    private String addrIp;
    private int status;
    private String djDriver;
    /**
     * distance is held as a String, so sorting or comparing entries by it needs a numeric parse
     * first; as text, "10" sorts before "9".
     */
    private String distance;
    /**
     * ids is a single String that this class never splits or checks.
     */
    private String ids;
    /**
     * type and type1 are Strings here, unlike the int type in DjOrderRowsModel, so comparing
     * either one with an int constant needs a conversion.
     */
    private String type;
    private String type1;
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
    public void setDriverId(int value) {
        this.driverId = value;
    }
    public int getDriverId() {
        return this.driverId;
    }
    public void setAddr(String value) {
        this.addr = value;
    }
    public String getAddr() {
        return this.addr;
    }
    public void setAddrIp(String value) {
        this.addrIp = value;
    }
    public String getAddrIp() {
        return this.addrIp;
    }
    public void setStatus(int value) {
        this.status = value;
    }
    public int getStatus() {
        return this.status;
    }
    public void setDjDriver(String value) {
        this.djDriver = value;
    }
    public String getDjDriver() {
        return this.djDriver;
    }
    public void setDistance(String value) {
        this.distance = value;
    }
    public String getDistance() {
        return this.distance;
    }
    public void setIds(String value) {
        this.ids = value;
    }
    public String getIds() {
        return this.ids;
    }
    public void setType(String value) {
        this.type = value;
    }
    public String getType() {
        return this.type;
    }
    public void setType1(String value) {
        this.type1 = value;
    }
    public String getType1() {
        return this.type1;
    }
}
