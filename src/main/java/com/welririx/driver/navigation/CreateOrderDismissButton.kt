/*
 * A composable dismiss button for the create-order location permission dialog; pressing it sets
 * the shared dialog flag to false through DismissCreateOrderLocationDialogAction.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CreateOrderDismissButton(
    private val showCreateOrderLocationPermissionDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = remember {
                DismissCreateOrderLocationDialogAction(showCreateOrderLocationPermissionDialog)
            }
        ) { Text("暂不使用") }
    }
}
