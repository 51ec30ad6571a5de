/*
 * A tap hides the closed-agent policy dialog by setting its visibility state to false; the button
 * is disabled while closedAgentSubmitting is true.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ClosedAgentPolicyButton(
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentPolicyDialogVisible: MutableState<Boolean>
) {
    TextButton(
        onClick = { closedAgentPolicyDialogVisible.value = false },
        enabled = !closedAgentSubmitting.value
    ) { Text("关闭") }
}
