/*
 * Helpers for one order's recording segments. Extension functions on DriverRecordingState keep its
 * saved and queued file-name lists free of blanks and duplicates, and derive which segments still
 * await upload. awaitStableRecordingFile polls a file until its size and modification time stop
 * changing. The remaining functions check the microphone permission and build dated .m4a paths
 * under the app's files directory.
 */
package com.welririx.driver.data.audio

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

private const val RECORDING_START_MAX_ATTEMPTS = 4

val RECORDING_START_RETRY_DELAYS_MILLIS = longArrayOf(250L, 500L, 1_000L)

private const val RECORDING_FILE_STABILITY_TIMEOUT_MILLIS = 5_000L

private const val RECORDING_FILE_STABILITY_POLL_MILLIS = 250L

private const val RECORDING_FILE_STABILITY_SAMPLES = 2

/**
 * Lists every saved segment name once, in first-seen order. The saved list comes first and
 * lastSavedFileName is appended only if it is absent, so a name that sits in both fields appears
 * once.
 */
fun DriverRecordingState.archivedSegmentFileNames(): List<String> = buildList {
    savedSegmentFileNames.filter { it.isNotBlank() }.forEach { addIfMissing(it) }
    lastSavedFileName.takeIf { it.isNotBlank() }?.let(::addIfMissing)
}

/**
 * By default, a name counts as confirmed only if it is a non-blank entry already in
 * queuedSegmentFileNames. Callers can pass their own set instead.
 */
fun DriverRecordingState.pendingUploadSegmentFileNames(
    confirmedQueuedFileNames: Set<String> = queuedSegmentFileNames.filter { it.isNotBlank() }.toSet(),
): List<String> = archivedSegmentFileNames().filterNot { it in confirmedQueuedFileNames }

/**
 * An empty input returns the same instance. Otherwise the queue is rebuilt with existing entries
 * first, then new ones, dropping blanks and repeats, so ["a"] plus ["a", "b", ""] gives ["a",
 * "b"].
 */
fun DriverRecordingState.markSegmentsQueued(fileNames: Collection<String>): DriverRecordingState {
    if (fileNames.isEmpty()) return this
    val queuedFileNames = buildList {
        queuedSegmentFileNames.filter { it.isNotBlank() }.forEach { fileName ->
            if (fileName !in this) add(fileName)
        }
        fileNames.filter { it.isNotBlank() }.forEach { fileName ->
            if (fileName !in this) add(fileName)
        }
    }
    return copy(queuedSegmentFileNames = queuedFileNames)
}

/**
 * Moves Recording to Saved and leaves any other status as it is. Because the merge starts from
 * archivedSegmentFileNames, a previous lastSavedFileName that is missing from the saved list is
 * folded into it before the new name is added.
 */
fun DriverRecordingState.withArchivedSegmentFile(fileName: String): DriverRecordingState {
    if (fileName.isBlank()) return this
    val mergedFileNames = buildList {
        archivedSegmentFileNames().filter { it.isNotBlank() }.forEach { addIfMissing(it) }
        addIfMissing(fileName)
    }
    return copy(
        status = if (status == DriverRecordingStatus.Recording) {
            DriverRecordingStatus.Saved
        } else {
            status
        },
        lastSavedFileName = fileName,
        savedSegmentFileNames = mergedFileNames,
    )
}

private fun MutableList<String>.addIfMissing(fileName: String) {
    if (fileName.isNotBlank() && fileName !in this) {
        add(fileName)
    }
}

suspend fun awaitStableRecordingFile(
    file: File,
    timeoutMillis: Long = RECORDING_FILE_STABILITY_TIMEOUT_MILLIS,
): Boolean {
    // A negative timeout is clamped to zero, which leaves room for at most one read before the
    // loop gives up.
    val deadline = System.currentTimeMillis() + timeoutMillis.coerceAtLeast(0L)
    var lastLength = -1L
    var lastModified = -1L
    var stableCount = 0
    while (file.isFile && System.currentTimeMillis() <= deadline) {
        val length = file.length()
        val modified = file.lastModified()
        // The lengths start at -1, so the first read never matches. Stability needs two matching
        // reads after it: with 250 ms polls, the earliest true comes about 500 ms after the first
        // read. A file that stays empty never counts.
        if (length > 0L && length == lastLength && modified == lastModified) {
            stableCount += 1
            if (stableCount >= RECORDING_FILE_STABILITY_SAMPLES) return true
        } else {
            stableCount = 0
        }
        delay(RECORDING_FILE_STABILITY_POLL_MILLIS)
        lastLength = length
        lastModified = modified
    }
    // Reached when the file disappears, is not a regular file, or the deadline passes before the
    // file settles.
    return false
}

fun hasAudioPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED

fun createRecordingFile(
    context: Context,
    orderNo: String,
    nowEpochMillis: Long = System.currentTimeMillis(),
): File {
    // The directory is created on demand. The name comes from buildRecordingFileName, so the order
    // number becomes the file-name prefix exactly as given.
    val recordingDir = File(context.filesDir, "driver_recordings").apply { mkdirs() }
    return File(recordingDir, buildRecordingFileName(orderNo, nowEpochMillis))
}

/**
 * Produces "<orderNo>_yyyyMMdd_HHmmssSSS.m4a" in the default time zone; the milliseconds keep two
 * files for one order in the same second apart.
 */
fun buildRecordingFileName(
    orderNo: String,
    nowEpochMillis: Long,
): String = "${orderNo}_${
    SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA)
        .format(Date(nowEpochMillis))
}.m4a"
