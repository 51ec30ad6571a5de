/*
 * Location states for the driver, each with a display label.
 */
package com.welririx.driver.data.location

enum class DriverLocationStatus(val label: String) {
    Idle("待定位"),
    PermissionMissing("未授权"),
    BackgroundRestricted("后台受限"),
    Tracking("定位正常"),
    Error("定位异常"),
}
