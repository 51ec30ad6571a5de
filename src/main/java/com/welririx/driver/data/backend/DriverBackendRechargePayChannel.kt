/*
 * Lists the recharge pay channels, each with the string value the backend uses and a display
 * label.
 */
package com.welririx.driver.data.backend

enum class DriverBackendRechargePayChannel(
    val backendValue: String,
    val label: String,
) {
    Wechat("0", "微信"),
    Alipay("1", "支付宝"),
}
