/*
 * Starts downloading an app update by calling startAppUpdateDownload. It passes the upgrade info,
 * the update repository, the driver account and the shared state for status text, error flag,
 * install-permission wait, download snapshot and dialog visibility.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateRepository

internal class StartAppUpdateDownloadAction(
    private val appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    private val appUpdateRepository: DriverAppUpdateRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val appUpdateStatusMessage: MutableState<String?>,
    private val appUpdateStatusIsError: MutableState<Boolean>,
    private val appUpdateAwaitingInstallPermission: MutableState<Boolean>,
    private val appUpdateDownloadSnapshot: MutableState<DriverAppUpdateDownloadSnapshot>,
    private val appUpdateDialogVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Arguments are positional, and three share the type MutableState<Boolean>. Their order
        // must match startAppUpdateDownload's parameters, because swapping the error,
        // install-permission or dialog flags would still compile.
        startAppUpdateDownload(appUpdateInfo, appUpdateRepository, driverAccount, appUpdateStatusMessage, appUpdateStatusIsError, appUpdateAwaitingInstallPermission, appUpdateDownloadSnapshot, appUpdateDialogVisible)
    }
}
