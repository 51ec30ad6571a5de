/*
 * Holds a created order's request, backend id, order number, QR content, pricing template and
 * optional map config until a backend order can be matched to it.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.pricing.domain.BillingTemplate

data class PendingWechatCreateOrderSession(
    val request: CreateOrderRequest,
    val backendOrderId: Long,
    val orderNo: String,
    val qrCodeContent: String,
    val pricingTemplate: BillingTemplate,
    val backendMapConfig: DriverBackendMapConfig?,
    val createdAtEpochMillis: Long = currentEpochMillis(),
) {
    /**
     * Either identifier is enough, so an order with the same orderNo but a different orderId still
     * matches, and the reverse.
     */
    fun matches(order: DriverBackendOrder): Boolean {
        return order.orderId == backendOrderId || order.orderNo == orderNo
    }
}
