/*
 * The default timestamp is evaluated at each construction, so repeat requests for one order
 * usually compare unequal.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.currentEpochMillis

internal data class CompletedOrderAudioBurstRequest(
    val orderNo: String,
    val requestedAtEpochMillis: Long = currentEpochMillis(),
)
