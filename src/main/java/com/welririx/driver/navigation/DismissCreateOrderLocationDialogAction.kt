/*
 * Hides the create-order location permission dialog by setting its shared flag to false.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class DismissCreateOrderLocationDialogAction(private val showCreateOrderLocationPermissionDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCreateOrderLocationPermissionDialog.value = false
    }
}
