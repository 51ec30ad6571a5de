/*
 * Zero-argument action that passes the shared update state holders to
 * launchDownloadedAppUpdateInstallation, so a click handler can start installing an already
 * downloaded update. It keeps no state of its own: each call reads and writes the same
 * MutableState objects given to the constructor, so the dialog, status message, error flag and
 * permission flag stay in step with any other code holding them.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateRepository

/**
 * 生命周期：单次更新实例内持有安装更新回调引用；调用时启动已下载更新的安装。
 */
class ThwDriverAppInstallDownloadedUpdateAction(
    private val appUpdateRepository: DriverAppUpdateRepository,
    private val appUpdateDownloadSnapshot: MutableState<DriverAppUpdateDownloadSnapshot>,
    private val appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    private val driverAccount: MutableState<DriverAccount>,
    private val appUpdateAwaitingInstallPermission: MutableState<Boolean>,
    private val appUpdateStatusIsError: MutableState<Boolean>,
    private val appUpdateStatusMessage: MutableState<String?>,
    private val appUpdateDialogVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The trailing positional false fills the parameter after appUpdateDialogVisible; Kotlin
        // accepts it here only because every earlier argument is named in its declared position.
        launchDownloadedAppUpdateInstallation(
            appUpdateRepository = appUpdateRepository,
            appUpdateDownloadSnapshot = appUpdateDownloadSnapshot,
            appUpdateInfo = appUpdateInfo,
            driverAccount = driverAccount,
            appUpdateAwaitingInstallPermission = appUpdateAwaitingInstallPermission,
            appUpdateStatusIsError = appUpdateStatusIsError,
            appUpdateStatusMessage = appUpdateStatusMessage,
            appUpdateDialogVisible = appUpdateDialogVisible,
            false,
        )
    }
}
