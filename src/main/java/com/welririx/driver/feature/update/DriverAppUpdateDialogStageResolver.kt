package com.welririx.driver.feature.update

import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateDownloadState

/**
 * Picks the dialog's stage where the update check keeps its state: a pending install permission
 * comes first, then the download's own state. No snapshot, or an idle one, offers the download.
 */
fun driverAppUpdateDialogStage(
    downloadSnapshot: DriverAppUpdateDownloadSnapshot?,
    awaitingInstallPermission: Boolean,
): DriverAppUpdateDialogStage = when {
    awaitingInstallPermission -> DriverAppUpdateDialogStage.PermissionRequired
    downloadSnapshot == null -> DriverAppUpdateDialogStage.Available
    else -> when (downloadSnapshot.state) {
        DriverAppUpdateDownloadState.Idle -> DriverAppUpdateDialogStage.Available
        DriverAppUpdateDownloadState.Pending,
        DriverAppUpdateDownloadState.Downloading -> DriverAppUpdateDialogStage.Downloading
        DriverAppUpdateDownloadState.Success -> DriverAppUpdateDialogStage.Downloaded
        DriverAppUpdateDownloadState.Failed -> DriverAppUpdateDialogStage.Failed
    }
}
