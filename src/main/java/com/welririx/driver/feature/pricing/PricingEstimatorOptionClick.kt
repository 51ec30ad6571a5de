/*
 * Click handler for one option: reports its value to onSelect first, then clears the expanded flag
 * so the list collapses.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class PricingEstimatorOptionClick(
    private val onSelect: (String) -> Unit,
    private val value: String,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onSelect(value)
        expanded.value = false
    }
}
