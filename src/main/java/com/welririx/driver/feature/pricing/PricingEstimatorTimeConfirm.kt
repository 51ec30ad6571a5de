/*
 * Confirms the time dialog: formats the draft values zero-padded, so hour 7 and minute 5 give
 * "07:05", reports them, then hides it.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class PricingEstimatorTimeConfirm(
    private val onValueChange: (String) -> Unit,
    private val draftHour: MutableState<Int>,
    private val draftMinute: MutableState<Int>,
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onValueChange("%02d:%02d".format(draftHour.value, draftMinute.value))
        showDialog.value = false
    }
}
