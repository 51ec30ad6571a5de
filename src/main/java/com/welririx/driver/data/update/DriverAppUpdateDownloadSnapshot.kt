/*
 * Holds one update download's identifiers, state and byte counts, and derives a progress
 * percentage and whether the download is still running.
 */
package com.welririx.driver.data.update

import java.io.File

data class DriverAppUpdateDownloadSnapshot(
    val downloadId: Long? = null,
    val driverId: Long? = null,
    val editionNo: String? = null,
    val pkgUrl: String? = null,
    val fileName: String? = null,
    val state: DriverAppUpdateDownloadState = DriverAppUpdateDownloadState.Idle,
    val downloadedBytes: Long = 0L,
    val totalBytes: Long = 0L,
    val reason: String? = null,
    val apkFile: File? = null,
) {
    val progressPercent: Int?
        get() = if (totalBytes > 0L) {
            ((downloadedBytes * 100L) / totalBytes).toInt().coerceIn(0, 100)
        } else {
            null
        }

    val isActive: Boolean
        get() = state == DriverAppUpdateDownloadState.Pending ||
            state == DriverAppUpdateDownloadState.Downloading
}
