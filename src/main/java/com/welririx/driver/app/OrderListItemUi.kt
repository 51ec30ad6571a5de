/*
 * Holds one order row for a list, with text fields and optional metrics.
 */
package com.welririx.driver.app

data class OrderListItemUi(
    val orderId: Long? = null,
    val orderNo: String,
    val customerName: String = "",
    val status: String,
    val statusCode: Long? = null,
    val pickup: String,
    val destination: String,
    val amount: String,
    val time: String,
    val mileageKm: Double? = null,
    val waitingMinutes: Int? = null,
    val serviceDurationMinutes: Int? = null,
    val cancelReason: String? = null,
    val isLocalOnly: Boolean = false,
) {
    /**
     * Prefers the explicit statusCode, and infers a code from the status text only when it is
     * null. The getter runs again on every read.
     */
    val resolvedStatusCode: Long? get() = statusCode ?: inferOrderStatusCode(status)
}
