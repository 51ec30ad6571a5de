/*
 * Hides the create-order location permission dialog by writing false to the shared flag it was
 * given.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class CloseCreateOrderLocationDialogAction(private val showCreateOrderLocationPermissionDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCreateOrderLocationPermissionDialog.value = false
    }
}
