/*
 * Pairs a billing runtime context with waiting and service durations, both whole seconds.
 */
package com.welririx.driver.navigation

import com.welririx.driver.pricing.domain.BillingRuntimeContext

data class LiveBillingSnapshot(
    val runtime: BillingRuntimeContext,
    val waitingSeconds: Int,
    val serviceSeconds: Int,
)
