/*
 * Pairs an order with its QR code content string as one immutable value.
 */
package com.welririx.driver.data.backend

data class DriverBackendWechatCreateSession(
    val order: DriverBackendOrder,
    val qrCodeContent: String,
)
