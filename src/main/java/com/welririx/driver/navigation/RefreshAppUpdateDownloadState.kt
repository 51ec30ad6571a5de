package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateRepository

/**
 * Reads the system download again into the holder the update dialog shows, so its stage and
 * progress follow the download and not the moment it was started.
 */
internal fun refreshAppUpdateDownloadState(
    appUpdateRepository: DriverAppUpdateRepository,
    appUpdateDownloadSnapshotState: MutableState<DriverAppUpdateDownloadSnapshot>,
) {
    appUpdateDownloadSnapshotState.value = appUpdateRepository.snapshot()
}
