/*
 * Clears the period selection by setting the shared editing index to null.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class ClearEditingPeriodAction(
    private val editingPeriodIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        editingPeriodIndex.value = null
    }
}
