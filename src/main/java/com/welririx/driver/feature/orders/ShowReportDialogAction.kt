/*
 * An action that sets the given boolean state to true. Calling it again simply leaves the state
 * true.
 */
package com.welririx.driver.feature.orders

import androidx.compose.runtime.MutableState

internal class ShowReportDialogAction(
    private val reportDialogVisible: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        reportDialogVisible.value = true
    }
}
