/*
 * Hides the current flow feedback notice by setting the shared notice state to null.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ClearFlowFeedbackNoticeAction(
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>
) : () -> Unit {
    override fun invoke() {
        flowFeedbackNotice.value = null
    }
}
