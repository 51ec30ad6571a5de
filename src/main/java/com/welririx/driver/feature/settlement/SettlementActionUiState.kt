/*
 * Bundles the settlement action label, its hint, and whether a QR code is missing.
 */
package com.welririx.driver.feature.settlement

data class SettlementActionUiState(
    val actionText: String,
    val actionHint: String,
    val missingQrCode: Boolean,
)
