/*
 * Enumerates two withdrawal channels, each fixing a label and a separate backend bank label
 * string.
 */
package com.welririx.driver.data.backend

enum class DriverBackendWithdrawalChannel(
    val label: String,
    val backendBankLabel: String,
) {
    Wechat(
        label = "微信",
        backendBankLabel = "微信收款码",
    ),
    Alipay(
        label = "支付宝",
        backendBankLabel = "支付宝收款码",
    ),
}
