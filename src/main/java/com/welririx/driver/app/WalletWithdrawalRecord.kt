/*
 * Immutable value holding one wallet withdrawal's amount, display labels and status, plus optional
 * detail, update time, failure reason and raw status code.
 */
package com.welririx.driver.app

data class WalletWithdrawalRecord(
    val id: String,
    val typeLabel: String,
    val amountYuan: Double,
    val submittedAtLabel: String,
    val statusLabel: String,
    val receiverSummary: String,
    val statusDetail: String? = null,
    val updatedAtLabel: String? = null,
    val failureReason: String? = null,
    val rawStatusCode: Int? = null
)
