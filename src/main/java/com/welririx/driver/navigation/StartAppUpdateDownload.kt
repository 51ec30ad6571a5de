package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateRepository

/**
 * "立即更新" / "重试下载": hands the offered edition to the system download for this driver. The
 * repository keeps a running or finished download of the same edition, so a second click starts
 * nothing new. A failure (no package address, no download service) stays in the dialog as its
 * error line.
 */
internal fun startAppUpdateDownload(
    appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    appUpdateRepository: DriverAppUpdateRepository,
    driverAccount: MutableState<DriverAccount>,
    appUpdateStatusMessage: MutableState<String?>,
    appUpdateStatusIsError: MutableState<Boolean>,
    appUpdateAwaitingInstallPermission: MutableState<Boolean>,
    appUpdateDownloadSnapshot: MutableState<DriverAppUpdateDownloadSnapshot>,
    appUpdateDialogVisible: MutableState<Boolean>,
) {
    val upgrade = appUpdateInfo.value ?: return
    runCatching { appUpdateRepository.startDownload(upgrade, driverAccount.value.driverId) }
        .onSuccess { snapshot ->
            appUpdateDownloadSnapshot.value = snapshot
            appUpdateAwaitingInstallPermission.value = false
            appUpdateStatusMessage.value = null
            appUpdateStatusIsError.value = false
        }
        .onFailure { error ->
            appUpdateStatusMessage.value = error.message ?: "下载失败，请稍后重试"
            appUpdateStatusIsError.value = true
        }
    // The dialog stays open over the download so its progress and outcome are seen.
    appUpdateDialogVisible.value = true
}
