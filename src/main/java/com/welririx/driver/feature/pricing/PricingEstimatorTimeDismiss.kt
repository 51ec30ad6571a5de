/*
 * Dismisses the time dialog by hiding it, leaving the draft values untouched.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class PricingEstimatorTimeDismiss(
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
    }
}
