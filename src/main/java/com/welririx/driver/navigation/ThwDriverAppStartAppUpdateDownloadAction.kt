/*
 * Zero-argument action that clears the update status message, error flag and install-permission
 * flag, then calls startAppUpdateDownload with the update info, repository, account, download
 * snapshot and dialog visibility holders. The resets write the same MutableState objects that are
 * then forwarded, so each attempt starts from a cleared status.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateRepository

/**
 * 生命周期：单次更新实例内持有启动下载回调引用；调用时先清空状态提示，再启动下载。
 */
class ThwDriverAppStartAppUpdateDownloadAction(
    private val appUpdateStatusMessage: MutableState<String?>,
    private val appUpdateStatusIsError: MutableState<Boolean>,
    private val appUpdateAwaitingInstallPermission: MutableState<Boolean>,
    private val appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    private val appUpdateRepository: DriverAppUpdateRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val appUpdateDownloadSnapshot: MutableState<DriverAppUpdateDownloadSnapshot>,
    private val appUpdateDialogVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The resets come before the download call, so any message or error that
        // startAppUpdateDownload writes is kept. Doing them afterwards could erase it.
        appUpdateStatusMessage.value = null
        appUpdateStatusIsError.value = false
        // This keeps a permission wait left over from an earlier install attempt from carrying
        // into this one.
        appUpdateAwaitingInstallPermission.value = false
        startAppUpdateDownload(
            appUpdateInfo = appUpdateInfo,
            appUpdateRepository = appUpdateRepository,
            driverAccount = driverAccount,
            appUpdateStatusMessage = appUpdateStatusMessage,
            appUpdateStatusIsError = appUpdateStatusIsError,
            appUpdateAwaitingInstallPermission = appUpdateAwaitingInstallPermission,
            appUpdateDownloadSnapshot = appUpdateDownloadSnapshot,
            appUpdateDialogVisible = appUpdateDialogVisible,
        )
    }
}
