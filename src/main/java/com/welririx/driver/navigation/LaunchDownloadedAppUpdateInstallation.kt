package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateInstallResult
import com.welririx.driver.data.update.DriverAppUpdateRepository

/**
 * "立即安装": opens the system installer on the downloaded package. Without the permission to
 * install packages the dialog turns to its "去授权" stage; [resumedFromInstallPermission] is the
 * run after the driver came back from that settings page, which leaves the dialog waiting quietly
 * when the permission is still missing.
 */
internal fun launchDownloadedAppUpdateInstallation(
    appUpdateRepository: DriverAppUpdateRepository,
    appUpdateDownloadSnapshot: MutableState<DriverAppUpdateDownloadSnapshot>,
    appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    driverAccount: MutableState<DriverAccount>,
    appUpdateAwaitingInstallPermission: MutableState<Boolean>,
    appUpdateStatusIsError: MutableState<Boolean>,
    appUpdateStatusMessage: MutableState<String?>,
    appUpdateDialogVisible: MutableState<Boolean>,
    resumedFromInstallPermission: Boolean,
) {
    refreshAppUpdateDownloadState(appUpdateRepository, appUpdateDownloadSnapshot)
    val snapshot = appUpdateDownloadSnapshot.value
    // A package another driver downloaded on this phone is not this driver's offer.
    if (snapshot.driverId != null && snapshot.driverId != driverAccount.value.driverId) {
        appUpdateStatusMessage.value = "安装包不属于当前账号，请重新下载"
        appUpdateStatusIsError.value = true
        return
    }
    // After a restart the offer is gone but the package is still there: the dialog needs an
    // edition to show, so the download's own edition stands in for it.
    if (appUpdateInfo.value == null && snapshot.editionNo != null) {
        appUpdateInfo.value = DriverBackendAppUpgrade(
            editionNo = snapshot.editionNo,
            content = "",
            force = false,
            pkgUrl = snapshot.pkgUrl,
        )
    }
    when (val result = appUpdateRepository.installDownloadedApk()) {
        DriverAppUpdateInstallResult.Launched -> {
            appUpdateAwaitingInstallPermission.value = false
            appUpdateStatusMessage.value = null
            appUpdateStatusIsError.value = false
        }

        DriverAppUpdateInstallResult.PermissionRequired -> {
            appUpdateAwaitingInstallPermission.value = true
            if (!resumedFromInstallPermission) {
                appUpdateStatusMessage.value = null
                appUpdateStatusIsError.value = false
            }
            appUpdateDialogVisible.value = true
        }

        is DriverAppUpdateInstallResult.Failed -> {
            appUpdateAwaitingInstallPermission.value = false
            appUpdateStatusMessage.value = result.message
            appUpdateStatusIsError.value = true
            appUpdateDialogVisible.value = true
        }
    }
}
