/*
 * Holds a withdrawal status label, detail text and optional failure reason.
 */
package com.welririx.driver.data.backend

internal data class WithdrawalStatusPresentation(
    val label: String,
    val detail: String,
    val failureReason: String? = null,
)
