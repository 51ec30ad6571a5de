/*
 * Bundles one withdrawal's amount in yuan, payee name, channel, QR code URL and type.
 */
package com.welririx.driver.data.backend

data class DriverBackendWithdrawalRequest(
    val amountYuan: Double,
    val userName: String,
    val channel: DriverBackendWithdrawalChannel,
    val qrCodeUrl: String,
    val type: DriverBackendWithdrawalType,
)
