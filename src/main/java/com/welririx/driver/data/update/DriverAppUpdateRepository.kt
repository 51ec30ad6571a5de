/*
 * Tracks one APK self-update download through Android's DownloadManager, persisting its id,
 * edition, package URL, file name and driver id in a private SharedPreferences file so the state
 * can be rebuilt later. snapshot derives the current state from those prefs, a DownloadManager
 * query and the file on disk; startDownload, clearDownload and installDownloadedApk each call it
 * first and act on its result. startDownload either returns a reusable download of the same
 * edition and driver or clears everything and enqueues a new request. Installing needs a Success
 * snapshot with an existing file plus the unknown-sources permission, then hands a FileProvider
 * URI to the system installer.
 */
package com.welririx.driver.data.update

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.core.content.FileProvider
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import java.io.File

private const val ApkMimeType = "application/vnd.android.package-archive"
private const val AppUpdateDownloadIdKey = "download_id"
private const val AppUpdateDriverIdKey = "driver_id"
private const val AppUpdateEditionNoKey = "edition_no"
private const val AppUpdateFileNameKey = "file_name"
private const val AppUpdatePkgUrlKey = "pkg_url"
/**
 * All keys live in this one file, which clearDownload wipes as a whole.
 */
private const val AppUpdatePrefsName = "driver_app_update"

class DriverAppUpdateRepository(
    context: Context
) {
    /**
     * Application context avoids holding an Activity; activities started from it need
     * FLAG_ACTIVITY_NEW_TASK, which both launch methods add.
     */
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(AppUpdatePrefsName, Context.MODE_PRIVATE)
    /**
     * getSystemService may return null, so every use below checks for it.
     */
    private val downloadManager = appContext.getSystemService(DownloadManager::class.java)

    /**
     * Never throws for missing data; each failure path becomes a Failed snapshot carrying a
     * user-facing reason.
     */
    fun snapshot(): DriverAppUpdateDownloadSnapshot {
        // Ids of zero or below, including the -1 default, are treated as no download.
        val downloadId = prefs.getLong(AppUpdateDownloadIdKey, -1L).takeIf { it > 0L }
        val editionNo = prefs.getString(AppUpdateEditionNoKey, null)
        val pkgUrl = prefs.getString(AppUpdatePkgUrlKey, null)
        val fileName = prefs.getString(AppUpdateFileNameKey, null)
        // Long.MIN_VALUE marks a download started without a driver id
        val driverId = prefs
            .getLong(AppUpdateDriverIdKey, Long.MIN_VALUE)
            .takeIf { it != Long.MIN_VALUE }

        // Only the path is resolved here; each branch checks existence itself.
        val existingApkFile = fileName
            ?.let(::resolveDownloadedApkFile)

        // With no stored id, a file still on disk counts as finished, with downloaded and total
        // both set to its length; otherwise an all-default snapshot is returned.
        if (downloadId == null) {
            return if (existingApkFile?.exists() == true) {
                DriverAppUpdateDownloadSnapshot(
                    editionNo = editionNo,
                    driverId = driverId,
                    pkgUrl = pkgUrl,
                    fileName = fileName,
                    state = DriverAppUpdateDownloadState.Success,
                    downloadedBytes = existingApkFile.length(),
                    totalBytes = existingApkFile.length(),
                    apkFile = existingApkFile
                )
            } else {
                DriverAppUpdateDownloadSnapshot()
            }
        }

        val manager = downloadManager
        if (manager == null) {
            return DriverAppUpdateDownloadSnapshot(
                downloadId = downloadId,
                editionNo = editionNo,
                driverId = driverId,
                pkgUrl = pkgUrl,
                fileName = fileName,
                state = DriverAppUpdateDownloadState.Failed,
                reason = "当前设备不支持系统下载服务",
                apkFile = existingApkFile
            )
        }

        // A null cursor skips this block and reaches the elvis branch at the end, which reports
        // Failed.
        manager.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
            if (!cursor.moveToFirst()) {
                return if (existingApkFile?.exists() == true) {
                    DriverAppUpdateDownloadSnapshot(
                        downloadId = downloadId,
                        editionNo = editionNo,
                        driverId = driverId,
                        pkgUrl = pkgUrl,
                        fileName = fileName,
                        state = DriverAppUpdateDownloadState.Success,
                        downloadedBytes = existingApkFile.length(),
                        totalBytes = existingApkFile.length(),
                        apkFile = existingApkFile
                    )
                } else {
                    DriverAppUpdateDownloadSnapshot(
                        downloadId = downloadId,
                        editionNo = editionNo,
                        driverId = driverId,
                        pkgUrl = pkgUrl,
                        fileName = fileName,
                        state = DriverAppUpdateDownloadState.Failed,
                        reason = "系统未找到更新下载任务"
                    )
                }
            }

            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            val downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            val totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            val reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
            // Paused folds into Pending, so a paused download still counts as reusable in
            // startDownload; unknown status codes fold into Failed.
            val state = when (status) {
                DownloadManager.STATUS_PENDING,
                DownloadManager.STATUS_PAUSED -> DriverAppUpdateDownloadState.Pending

                DownloadManager.STATUS_RUNNING -> DriverAppUpdateDownloadState.Downloading
                DownloadManager.STATUS_SUCCESSFUL -> DriverAppUpdateDownloadState.Success
                DownloadManager.STATUS_FAILED -> DriverAppUpdateDownloadState.Failed
                else -> DriverAppUpdateDownloadState.Failed
            }
            return DriverAppUpdateDownloadSnapshot(
                downloadId = downloadId,
                editionNo = editionNo,
                driverId = driverId,
                pkgUrl = pkgUrl,
                fileName = fileName,
                state = state,
                downloadedBytes = downloadedBytes,
                totalBytes = totalBytes,
                reason = if (status == DownloadManager.STATUS_FAILED) {
                    reason.toDownloadFailureReason()
                } else {
                    null
                },
                apkFile = existingApkFile?.takeIf { file -> file.exists() }
            )
        } ?: return DriverAppUpdateDownloadSnapshot(
            downloadId = downloadId,
            editionNo = editionNo,
            driverId = driverId,
            pkgUrl = pkgUrl,
            fileName = fileName,
            state = DriverAppUpdateDownloadState.Failed,
            reason = "系统未返回下载状态",
            apkFile = existingApkFile
        )
    }

    /**
     * Throws IllegalArgumentException for a missing or blank URL and IllegalStateException when
     * there is no DownloadManager.
     */
    fun startDownload(upgrade: DriverBackendAppUpgrade, driverId: Long?): DriverAppUpdateDownloadSnapshot {
        val normalizedUrl = upgrade.pkgUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("当前版本未配置安装包地址")
        val snapshot = snapshot()
        // Keep a pending, running or finished download of the same edition for the same driver
        val reusable = snapshot.editionNo == upgrade.editionNo &&
            snapshot.driverId == driverId &&
            snapshot.state != DriverAppUpdateDownloadState.Idle &&
            snapshot.state != DriverAppUpdateDownloadState.Failed

        // Example: a Downloading snapshot for the same editionNo and a driverId of 42 is returned
        // when called again with 42, without enqueuing; a different driverId or a Failed state
        // starts over.
        if (reusable) {
            return snapshot
        }

        // Clearing first removes the old task, its file and every stored key, so no value from the
        // previous download mixes with the new one.
        clearDownload()
        val manager = downloadManager ?: error("当前设备不支持系统下载服务")
        // Called after clearDownload, so the old file with this name has already been deleted.
        val targetFileName = buildApkFileName(normalizedUrl, upgrade.editionNo)
        val request = DownloadManager.Request(Uri.parse(normalizedUrl))
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
            .setMimeType(ApkMimeType)
            .setTitle("途护卫")
            .setDescription("正在下载 ${upgrade.editionNo}")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(
                appContext,
                Environment.DIRECTORY_DOWNLOADS,
                targetFileName
            )
        val downloadId = manager.enqueue(request)
        prefs.edit()
            .putLong(AppUpdateDownloadIdKey, downloadId)
            .putString(AppUpdateEditionNoKey, upgrade.editionNo)
            .putString(AppUpdatePkgUrlKey, normalizedUrl)
            .putString(AppUpdateFileNameKey, targetFileName)
            .apply {
                // A null driverId is stored by leaving the key out; snapshot then reads the
                // Long.MIN_VALUE default as null, which matches a later null in the reuse check.
                if (driverId == null) {
                    remove(AppUpdateDriverIdKey)
                } else {
                    putLong(AppUpdateDriverIdKey, driverId)
                }
            }
            .apply()
        return snapshot()
    }

    /**
     * Resets to the no-download state: cancels the DownloadManager task, deletes the file and
     * clears all prefs.
     */
    fun clearDownload() {
        val current = snapshot()
        current.downloadId?.let { downloadId ->
            runCatching {
                downloadManager?.remove(downloadId)
            }
        }
        current.apkFile?.takeIf { it.exists() }?.delete()
        prefs.edit().clear().apply()
    }

    fun canRequestPackageInstalls(): Boolean {
        return appContext.packageManager.canRequestPackageInstalls()
    }

    fun openInstallPermissionSettings() {
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:${appContext.packageName}")
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * Order matters: a finished download is checked before the permission, so a missing file
     * reports Failed rather than PermissionRequired.
     */
    fun installDownloadedApk(): DriverAppUpdateInstallResult {
        val downloaded = snapshot()
        val apkFile = downloaded.apkFile
            ?.takeIf { downloaded.state == DriverAppUpdateDownloadState.Success && it.exists() }
            ?: return DriverAppUpdateInstallResult.Failed("安装包还没有下载完成")
        if (!canRequestPackageInstalls()) {
            return DriverAppUpdateInstallResult.PermissionRequired
        }
        // getUriForFile throws when the file is outside the provider's configured paths; that and
        // any startActivity failure become Failed with the exception message.
        return runCatching {
            val apkUri = FileProvider.getUriForFile(
                appContext,
                "com.selvevik.welririx.fileprovider",
                apkFile
            )
            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                setData(apkUri)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_RETURN_RESULT, true)
            }
            appContext.startActivity(intent)
            DriverAppUpdateInstallResult.Launched
        }.getOrElse {
            DriverAppUpdateInstallResult.Failed(it.message ?: "无法拉起安装界面")
        }
    }

    private fun resolveDownloadedApkFile(fileName: String): File {
        // Falls back to internal storage when external storage is unavailable, so the path is
        // never null.
        val downloadsDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: appContext.filesDir
        return File(downloadsDir, fileName)
    }

    private fun buildApkFileName(url: String, editionNo: String): String {
        val fileNameFromUrl = Uri.parse(url)
            .lastPathSegment
            ?.substringAfterLast('/')
            ?.substringBefore('?')
            ?.trim()
            .orEmpty()
        if (fileNameFromUrl.endsWith(".apk", ignoreCase = true)) {
            return fileNameFromUrl
        }
        val stableEditionNo = editionNo.trim().ifBlank { "latest" }
        // Every character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore so the edition is usable in a file name.
        return "thw-driver-${stableEditionNo.replace(Regex("[^A-Za-z0-9._-]"), "_")}.apk"
    }

    /**
     * Any code not listed, including HTTP status codes that DownloadManager reports in
     * COLUMN_REASON, falls through to the generic message.
     */
    private fun Int.toDownloadFailureReason(): String {
        return when (this) {
            DownloadManager.ERROR_CANNOT_RESUME -> "下载被中断，请重试"
            DownloadManager.ERROR_DEVICE_NOT_FOUND -> "未找到可用存储位置"
            DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "安装包文件已存在"
            DownloadManager.ERROR_FILE_ERROR -> "安装包写入失败"
            DownloadManager.ERROR_HTTP_DATA_ERROR -> "下载数据异常"
            DownloadManager.ERROR_INSUFFICIENT_SPACE -> "设备存储空间不足"
            DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "下载地址重定向过多"
            DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "下载服务返回异常状态"
            else -> "下载失败，请稍后重试"
        }
    }
}
