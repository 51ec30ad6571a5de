/*
 * Helpers for a persisted queue of driver audio uploads: choosing batch-import endpoints, retry
 * backoff, reading clip duration and updating queued tasks. A queued task is keyed by order number
 * plus local file name, so enqueuing the same segment again merges it into the existing entry.
 * Each failure raises the attempt count and pushes the next retry time later.
 */
package com.welririx.driver.data.backend

import android.media.MediaMetadataRetriever
import java.io.File
import kotlin.math.max
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

private const val AUDIO_UPLOAD_LOG_TAG = "ThwAudioUpload"
private const val AUDIO_UPLOAD_PREFS_NAME = "thw_driver_audio_upload_queue"
private const val KEY_AUDIO_UPLOAD_SNAPSHOT = "audio_upload_snapshot"
private const val DRIVER_AUDIO_UPLOAD_ENABLED = true
private const val AUDIO_UPLOAD_TICKET_PATH = "/api/driver/audioUploadTicket"
private const val AUDIO_OSS_UPLOAD_PREFIX = "driver_audio"
private const val MAX_AUDIO_FILE_UPLOADS_PER_FLUSH_UNMETERED = 1
private const val MAX_AUDIO_FILE_UPLOADS_PER_FLUSH_METERED = 1
private const val MAX_AUDIO_FILE_UPLOADS_PER_FLUSH_COMPLETED_ORDER_UNMETERED = 1
private const val MAX_AUDIO_FILE_UPLOADS_PER_FLUSH_COMPLETED_ORDER_METERED = 1
private const val MAX_AUDIO_REGISTER_PER_FLUSH_UNMETERED = 1
private const val MAX_AUDIO_REGISTER_PER_FLUSH_METERED = 1
private const val MAX_AUDIO_RETRY_ATTEMPTS = 5

fun AppEnvironment.completedOrderAudioImportPaths(): List<String> =
    when (backendMode) {
        // Api mode lists the order audio path first, while Hybrid and Mock list the same two paths
        // in reverse order.
        BackendMode.Api -> listOf("/api/order/audio/batchImport", "/api/djOrder/batchImportOrderAudios")
        BackendMode.Hybrid,
        BackendMode.Mock,
        -> listOf("/api/djOrder/batchImportOrderAudios", "/api/order/audio/batchImport")
    }.distinct()

fun JSONArray.toStringSet(): Set<String> = buildSet {
    for (index in 0 until length()) {
        // Blank entries are skipped, and the set collapses duplicates.
        optString(index).takeIf { it.isNotBlank() }?.let(::add)
    }
}

fun MutableList<String>.addIfMissing(fileName: String) {
    if (fileName.isNotBlank() && fileName !in this) {
        add(fileName)
    }
}


fun audioUploadRetryDelayMillis(attemptCount: Int): Long {
    // Attempts are clamped to 1..6, giving 15 s, 30 s, 60 s and so on up to 480 s; attempt 0 also
    // gives 15 s, and attempt 9 gives 480 s.
    val exponent = (attemptCount.coerceIn(1, 6) - 1)
    return 15_000L * (1L shl exponent)
}

fun resolveAudioDurationMillis(file: File): Long? {
    // A missing or empty file returns null without creating a retriever.
    if (!file.isFile || file.length() <= 0L) return null
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(file.absolutePath)
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            ?.toLongOrNull()
            ?.takeIf { it > 0L }
    } catch (_: RuntimeException) {
        // 读取失败时按无时长处理。
        null
    } finally {
        // Release runs on every path, and any error it throws is swallowed so it cannot replace
        // the result.
        runCatching { retriever.release() }
    }
}

/**
 * The id uses only the order number and file name, the same pair that matchesSameSegment compares.
 */
fun buildAudioUploadTaskId(orderNo: String, segmentIndex: Int, fileName: String): String =
    "audio_${orderNo}_${fileName}"

fun PendingAudioUploadTask.matchesSameSegment(orderNo: String, localFileName: String): Boolean =
    this.orderNo == orderNo && this.localFileName == localFileName

/**
 * Incoming values replace existing ones only when set: a positive index, a non-blank mime type or
 * non-null times; the segment count keeps the larger value.
 */
fun PendingAudioUploadTask.mergeSameSegmentTask(
    incoming: PendingAudioUploadTask,
    nowEpochMillis: Long,
): PendingAudioUploadTask =
    copy(
        segmentIndex = incoming.segmentIndex.takeIf { it > 0 } ?: segmentIndex,
        segmentCount = max(segmentCount, incoming.segmentCount),
        mimeType = incoming.mimeType.ifBlank { mimeType },
        startedAtEpochMillis = incoming.startedAtEpochMillis ?: startedAtEpochMillis,
        endedAtEpochMillis = incoming.endedAtEpochMillis ?: endedAtEpochMillis,
        durationMillis = incoming.durationMillis ?: durationMillis,
        nextRetryAtEpochMillis = if (uploadedUrl != null) {
            // Once a task is uploaded, a new enqueue cannot move its retry time earlier; otherwise
            // the earlier of the two times is kept.
            nextRetryAtEpochMillis
        } else {
            minOf(nextRetryAtEpochMillis, incoming.nextRetryAtEpochMillis)
        },
        updatedAtEpochMillis = nowEpochMillis,
    )

fun PendingAudioUploadTask.toFailedTask(
    errorMessage: String,
    failedAtEpochMillis: Long,
): PendingAudioUploadTask {
    val nextAttempt = attemptCount + 1
    // The fifth failure counts as exhausted: attemptCount 3 fails to 4 and waits 120 s, while
    // attemptCount 4 fails to 5 and waits 30 minutes.
    val exhausted = nextAttempt >= MAX_AUDIO_RETRY_ATTEMPTS
    return copy(
        attemptCount = nextAttempt.coerceAtMost(MAX_AUDIO_RETRY_ATTEMPTS),
        lastErrorMessage = errorMessage,
        nextRetryAtEpochMillis = failedAtEpochMillis + if (exhausted) {
            1_800_000L
        } else {
            audioUploadRetryDelayMillis(nextAttempt)
        },
        updatedAtEpochMillis = failedAtEpochMillis,
    )
}
