package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class PricingEstimatorMinuteInput(
    private val draftMinute: MutableState<Int>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Ignores empty or non-numeric text; no range check is applied.
        text.toIntOrNull()?.let { draftMinute.value = it }
    }
}
