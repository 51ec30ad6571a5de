/*
 * Bundles a create-order request with its backend order ID, order number, QR code content, pricing
 * template, optional map config and creation time in epoch milliseconds.
 */
package com.welririx.driver.app

import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.pricing.domain.BillingTemplate

data class PendingWechatCreateSessionSnapshot(
    val request: CreateOrderRequest,
    val backendOrderId: Long,
    val orderNo: String,
    val qrCodeContent: String,
    val pricingTemplate: BillingTemplate,
    val backendMapConfig: DriverBackendMapConfig?,
    val createdAtEpochMillis: Long,
)
