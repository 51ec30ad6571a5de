/*
 * Hides the app update dialog by calling dismissAppUpdateDialog with the visibility flag, the
 * current upgrade info and the state for a dismissed edition number.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendAppUpgrade

internal class DismissAppUpdateDialogAction(
    private val appUpdateDialogVisible: MutableState<Boolean>,
    private val appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    private val appUpdateDismissedEditionNo: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        dismissAppUpdateDialog(appUpdateDialogVisible, appUpdateInfo, appUpdateDismissedEditionNo)
    }
}
