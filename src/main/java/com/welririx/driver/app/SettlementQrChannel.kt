/*
 * Names the QR payment channels for settlement, each with a display label.
 */
package com.welririx.driver.app

enum class SettlementQrChannel(
    val label: String,
) {
    Wechat("微信"),
    Alipay("支付宝"),
}
