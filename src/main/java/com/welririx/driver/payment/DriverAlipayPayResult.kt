/*
 * Alipay payment outcomes: success, processing, cancelled, or an error carrying a message to show.
 */
package com.welririx.driver.payment

sealed class DriverAlipayPayResult {
    data object Success : DriverAlipayPayResult()
    data object Processing : DriverAlipayPayResult()
    data object Cancelled : DriverAlipayPayResult()
    data class Error(val message: String) : DriverAlipayPayResult()
}
