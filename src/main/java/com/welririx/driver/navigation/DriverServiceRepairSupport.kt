/*
 * Keeps per-driver repair queues for order settlement and runtime sync, and handles the recording
 * stop and audio upload that settlement repair relies on. Each drain function takes one snapshot
 * of a driver's tasks that are ready to retry and passes each task through an attempt function. It
 * then removes the task or upserts the returned copy. A settlement attempt runs its steps in a
 * fixed order: audio upload, then status update, then settlement patch, then completion update, so
 * the audio URL from the first step reaches the second. The recording stop helper returns a file
 * name under driver_recordings, which the upload helper later resolves in that same directory.
 */
package com.welririx.driver.navigation

import android.content.Context
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.NetworkCondition
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.driverRecordingEnabledByPolicy
import com.welririx.driver.data.audio.DriverRecordingForegroundService
import com.welririx.driver.data.audio.DriverRecordingSessionStorage
import com.welririx.driver.data.audio.DriverRecordingStatus
import com.welririx.driver.data.audio.awaitStableRecordingFile
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.BackendMode
import com.welririx.driver.data.backend.DriverAudioFileUploader
import com.welririx.driver.data.backend.HttpDriverAudioFileUploader
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.MockDriverAudioFileUploader
import com.welririx.driver.data.backend.PendingAudioUploadTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.RuntimeSyncRepairTaskType
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.notification.DriverLocalNotifier
import kotlinx.coroutines.delay
import java.io.File
import java.io.FileNotFoundException

/**
 * Together these bound the stop wait to 8 polls spaced 250 ms apart, about 2 seconds of delay
 * before the final fallback lookup.
 */
private const val RecordingStopWaitMaxAttempts = 8
private const val RecordingStopWaitStepMillis = 250L

/**
 * Normalizes each of the driver's settlement tasks, removing resolved ones and writing back only
 * those whose normalized form differs. It then re-reads the repository. A null driverId yields an
 * empty list and writes nothing.
 */
internal fun refreshDriverSettlementRepairTasks(
    driverId: Long?,
    settlementRepairRepository: SettlementRepairQueueRepository,
    localNotifier: DriverLocalNotifier
): List<SettlementRepairTask> {
    // Only this driver's tasks are touched; tasks owned by other drivers stay as they are in the
    // repository.
    val sourceTasks = driverId?.let { ownerDriverId ->
        settlementRepairRepository.snapshot().filter { task -> task.driverId == ownerDriverId }
    }.orEmpty()
    sourceTasks.forEach { task ->
        val refreshed = normalizeSettlementRepairTask(task)
        if (refreshed.isResolved) {
            settlementRepairRepository.remove(task.id)
        } else if (refreshed != task) {
            // Reached only when normalization changed something, so unchanged tasks cause no
            // write.
            settlementRepairRepository.upsert(refreshed)
        }
    }
    // A fresh snapshot is read, rather than the list mapped above, so the removals and upserts
    // just made are reflected in the result.
    return driverId?.let { ownerDriverId ->
        settlementRepairRepository.snapshot().filter { task -> task.driverId == ownerDriverId }
    }.orEmpty()
}

/**
 * Returns the driver's runtime sync tasks as stored, with no normalization or cleanup; the list is
 * empty when driverId is null.
 */
internal fun refreshDriverRuntimeSyncRepairTasks(
    driverId: Long?,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    localNotifier: DriverLocalNotifier
): List<RuntimeSyncRepairTask> {
    return driverId?.let { ownerDriverId ->
        runtimeSyncRepairRepository.snapshot().filter { task -> task.driverId == ownerDriverId }
    }.orEmpty()
}

/**
 * Stops the recording service and returns the name of a stable recording file for this order, or
 * null. When policy disables recording, it stops the service, clears the session state and returns
 * null without looking at any files.
 */
suspend fun stopDriverRecordingAndResolveLatestFileName(
    context: Context,
    recordingStorage: DriverRecordingSessionStorage,
    order: ActiveServiceOrder
): String? {
    if (!driverRecordingEnabledByPolicy()) {
        DriverRecordingForegroundService.stopService(context)
        recordingStorage.clear()
        return null
    }
    // Health is read before stopService because it decides whether the loop below waits for a
    // still-running recording to settle.
    val wasServiceRecording = DriverRecordingForegroundService.isServiceHealthy(
        context = context,
        orderNo = order.orderNo
    )
    DriverRecordingForegroundService.stopService(context)
    // Poll the session state while a still-running recording settles after the stop request.
    repeat(RecordingStopWaitMaxAttempts) {
        val recordingState = recordingStorage.restore()
        // Fallback is the newest matching m4a file on disk, used only when session state yields
        // nothing usable.
        val latestFallbackFileName = latestDriverRecordingFileName(context, order)
        val shouldAwaitStopSettle = shouldWaitForRecordingStop(
            recordingServiceWasHealthy = wasServiceRecording,
            recordingSessionOrderNo = recordingState.orderNo,
            expectedOrderNo = order.orderNo,
            recordingStatus = recordingState.status
        )
        // Candidates are tried in priority order: the last saved file first, then the current
        // file, but the current file only when no settle wait is needed, because a file still
        // being written may be incomplete. Either candidate also needs a session for this order
        // and an existing file.
        val resolvedFileName = listOf(
            recordingState.lastSavedFileName,
            if (shouldAwaitStopSettle) null else recordingState.currentFileName
        )
            .firstOrNull { candidate ->
                if (recordingState.orderNo != order.orderNo || candidate.isNullOrBlank()) {
                    return@firstOrNull false
                }
                File(context.filesDir, "driver_recordings/$candidate").exists()
            }
        if (resolvedFileName != null) {
            val resolvedFile = File(context.filesDir, "driver_recordings/$resolvedFileName")
            // A found file is returned only once awaitStableRecordingFile reports true; otherwise
            // the pass moves on to the fallback.
            if (awaitStableRecordingFile(resolvedFile)) {
                return resolvedFileName
            }
        }
        // The disk fallback is skipped while waiting, since the newest file may be the one still
        // recording.
        if (!shouldAwaitStopSettle && latestFallbackFileName != null) {
            val fallbackRecordingFile = File(context.filesDir, "driver_recordings/$latestFallbackFileName")
            if (awaitStableRecordingFile(fallbackRecordingFile)) {
                return latestFallbackFileName
            }
        }
        // With no wait needed, one pass decides the result. For example, with the service
        // unhealthy and no stable file, the function returns null on the first pass without any
        // delay.
        if (!shouldAwaitStopSettle) {
            return null
        }
        // Still waiting: sleep 250 ms and re-read the session, for up to 8 passes.
        delay(RecordingStopWaitStepMillis)
    }
    // Reached only if every pass still had to wait. The newest matching file on disk is used if it
    // proves stable.
    return latestDriverRecordingFileName(context, order)?.let { candidate ->
        val fallbackRecordingFile = File(context.filesDir, "driver_recordings/$candidate")
        if (awaitStableRecordingFile(fallbackRecordingFile)) {
            candidate
        } else {
            null
        }
    }
}

/**
 * Waits only when all three hold: the service was healthy before the stop, the session belongs to
 * the expected order, and its status is still Recording. For example, with healthy=true and
 * session order "A" against expected "B", the result is false.
 */
fun shouldWaitForRecordingStop(
    recordingServiceWasHealthy: Boolean,
    recordingSessionOrderNo: String,
    expectedOrderNo: String,
    recordingStatus: DriverRecordingStatus
): Boolean {
    if (!recordingServiceWasHealthy) {
        return false
    }
    if (recordingSessionOrderNo != expectedOrderNo) {
        return false
    }
    return recordingStatus == DriverRecordingStatus.Recording
}

/**
 * Picks the most recently modified regular file named "<orderNo>_…" with an m4a extension in any
 * letter case. Returns null when the directory is missing or listFiles returns null. For order
 * "A1", "A1_x.m4a" matches but "A10_x.m4a" does not, because the underscore must directly follow
 * the order number.
 */
private fun latestDriverRecordingFileName(
    context: Context,
    order: ActiveServiceOrder
): String? {
    val directory = File(context.filesDir, "driver_recordings")
    if (!directory.exists()) {
        return null
    }
    return directory.listFiles()
        ?.asSequence()
        ?.filter { file ->
            file.isFile &&
                file.name.startsWith("${order.orderNo}_") &&
                file.extension.equals("m4a", ignoreCase = true)
        }
        ?.maxByOrNull(File::lastModified)
        ?.name
}

/**
 * Uploads one recording for an order, registers the resulting URL with the backend and returns it.
 * It throws FileNotFoundException when policy disables recording, after trying to delete the file,
 * and also when the file is missing. The settlement repair treats that exception type as "no
 * audio", not as a failure.
 */
suspend fun uploadDriverOrderAudioByFileName(
    context: Context,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    orderId: Long,
    fileName: String
): String {
    if (!driverRecordingEnabledByPolicy()) {
        runCatching {
            File(context.filesDir, "driver_recordings/$fileName").delete()
        }
        throw FileNotFoundException("\u5f55\u97f3\u4e0a\u4f20\u5df2\u5173\u95ed\uff0c\u5df2\u8df3\u8fc7\u4e0a\u4f20")
    }
    val audioFile = File(context.filesDir, "driver_recordings/$fileName")
    if (!audioFile.exists()) {
        throw FileNotFoundException("\u5f55\u97f3\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u5df2\u8df3\u8fc7\u4e0a\u4f20")
    }
    // File.lastModified returns 0 when the time can't be read, so zero becomes null and the task's
    // creation time falls back to the current time.
    val recordingStartedAtEpochMillis = audioFile.lastModified().takeIf { it > 0L }
    // The session id is the part of the name before the first underscore, so "A1_3.m4a" gives
    // "A1". A name with no underscore is kept whole, and a name starting with "_" gives
    // "repair_<orderId>".
    val sessionId = fileName.substringBefore('_').ifBlank { "repair_$orderId" }
    // The HTTP uploader is chosen only when the mock flag is off and the mode is not Mock; either
    // one selects the mock uploader. The auth token is read from session storage through the
    // provider lambda.
    val uploader: DriverAudioFileUploader = if (!environment.mockBackendEnabled && environment.backendMode != BackendMode.Mock) {
        HttpDriverAudioFileUploader(
            environment = environment,
            authTokenProvider = {
                AppSessionStorage.restoreAuthToken(context.applicationContext)
            }
        )
    } else {
        MockDriverAudioFileUploader()
    }
    // The upload task id combines the order id and file name, e.g. order 7 and "A1_3.m4a" give
    // "repair_audio_7_A1_3.m4a".
    val audioUrl = uploader.upload(
        PendingAudioUploadTask(
            "repair_audio_${orderId}_$fileName",
            sessionId,
            fileName,
            1,
            1,
            createdAtEpochMillis = recordingStartedAtEpochMillis ?: currentEpochMillis()
        ),
        audioFile
    )
    backendRepository.uploadOrderAudio(
        account = account,
        orderId = orderId,
        audioUrl = audioUrl
    )
    // The local file is deleted only after both the upload and the backend registration succeed. A
    // failure in either throws before this point and leaves the file for a later attempt. Delete
    // errors are swallowed.
    runCatching {
        if (audioFile.exists()) {
            audioFile.delete()
        }
    }
    return audioUrl
}

/**
 * Runs one repair pass over a settlement task and returns the updated copy for the caller to
 * persist. Without a usable authenticated backend, the task comes back unchanged, with no attempt
 * counted and no retry scheduled.
 */
suspend fun attemptDriverSettlementRepair(
    environment: AppEnvironment,
    account: DriverAccount,
    backendRepository: LegacyDriverBackendRepository,
    fallbackCoordinate: String?,
    fallbackAddress: String?,
    uploadOrderAudioByFileName: suspend (orderId: Long, fileName: String) -> String,
    recreateOrderIfMissing: suspend (SettlementRepairTask) -> SettlementRepairTask? = { null },
    task: SettlementRepairTask
): SettlementRepairTask {
    if (!canUseAuthenticatedBackend(environment, account)) {
        return task
    }
    // Every pass counts as an attempt and clears the previous error. Blank or null destination
    // fields are filled from the fallbacks, while non-blank stored values win.
    var current = task.copy(
        attemptCount = task.attemptCount + 1,
        destinationCoordinate = task.destinationCoordinate?.takeIf(String::isNotBlank) ?: fallbackCoordinate,
        destinationAddress = task.destinationAddress?.takeIf(String::isNotBlank) ?: fallbackAddress,
        lastErrorMessage = null,
        updatedAtEpochMillis = currentEpochMillis()
    )
    // Errors from every step are collected, but only the first one becomes lastErrorMessage.
    val errorMessages = mutableListOf<String>()
    if (current.needsAudioUpload && !current.audioFileName.isNullOrBlank()) {
        runCatching {
            uploadOrderAudioByFileName(current.backendOrderId, current.audioFileName!!)
        }.onSuccess { audioUrl ->
            current = current.copy(
                uploadedAudioUrl = audioUrl,
                needsAudioUpload = false
            )
        }.onFailure { error ->
            if (isMissingRepairAudioFile(error)) {
                // A missing or policy-skipped file clears the audio requirement with no URL, so
                // settlement continues without audio instead of recording an error.
                current = current.copy(uploadedAudioUrl = null, needsAudioUpload = false)
            } else {
                errorMessages += error.message ?: "\u5f55\u97f3\u4e0a\u4f20\u5931\u8d25"
            }
        }
    } else if (current.needsAudioUpload) {
        // Audio was requested but no file name exists, so there is nothing to upload and the flag
        // is dropped.
        current = current.copy(needsAudioUpload = false)
    }

    // Submits to the backend; if the order is missing there, recreates it once and retries.
    suspend fun submitWithRecovery(
        submit: suspend () -> Unit,
        fallbackMessage: String,
        onSuccess: SettlementRepairTask.() -> SettlementRepairTask
    ) {
        // Flags are cleared only in onSuccess, so a failed step stays pending for a later pass.
        runCatching {
            submit()
        }.onSuccess {
            current = current.onSuccess()
        }.onFailure { error ->
            if (!isMissingBackendOrder(error)) {
                errorMessages += error.message ?: fallbackMessage
                // Because onFailure is inline, this return leaves submitWithRecovery itself,
                // skipping recreation for errors that don't look like a missing order.
                return
            }
            val recreatedTask = runCatching {
                recreateOrderIfMissing(current)
            }.getOrNull()
            // A null result, or an exception from recreateOrderIfMissing, records the original
            // error and stops this step.
            if (recreatedTask == null) {
                errorMessages += error.message ?: fallbackMessage
                return
            }
            // current is replaced before the retry because the submit lambdas read current when
            // invoked, so the retry uses the recreated task's backend order id.
            current = recreatedTask
            runCatching {
                submit()
            }.onSuccess {
                current = current.onSuccess()
            }.onFailure { retryError ->
                errorMessages += retryError.message ?: fallbackMessage
            }
        }
    }

    // Sends status 4 with the settlement fields and any audio URL from the upload step. The steps
    // are independent, so a failure here doesn't stop the patch and completion steps from running
    // in this pass.
    if (current.needsSettlementUpdate) {
        submitWithRecovery(
            submit = {
                backendRepository.updateOrderStatus(
                    account = account,
                    orderId = current.backendOrderId,
                    orderStatus = 4L,
                    amountYuan = current.amountYuan,
                    mileageKm = current.mileageKm,
                    waitingMinutes = current.waitingMinutes,
                    endedAtEpochMillis = current.endedAtEpochMillis,
                    gaodeTerminalId = current.gaodeTerminalId,
                    gaodeTrackId = current.gaodeTrackId,
                    audioUrl = current.uploadedAudioUrl,
                    destinationCoordinate = current.destinationCoordinate,
                    destinationAddress = current.destinationAddress
                )
            },
            fallbackMessage = "\u5f85\u7ed3\u7b97\u72b6\u6001\u63d0\u4ea4\u5931\u8d25",
            onSuccess = { copy(needsSettlementUpdate = false) }
        )
    }
    // Writes the settlement values and destination again through a separate patch call, with the
    // same recreate-and-retry handling.
    if (current.needsSettlementPatch) {
        submitWithRecovery(
            submit = {
                backendRepository.patchOrderSettlement(
                    account = account,
                    orderId = current.backendOrderId,
                    amountYuan = current.amountYuan,
                    mileageKm = current.mileageKm,
                    waitingMinutes = current.waitingMinutes,
                    destinationCoordinate = current.destinationCoordinate,
                    destinationAddress = current.destinationAddress
                )
            },
            fallbackMessage = "\u7ed3\u7b97\u5feb\u7167\u8865\u5199\u5931\u8d25",
            onSuccess = { copy(needsSettlementPatch = false) }
        )
    }
    // Sends status 5 with only the order id. It runs even if earlier steps failed in this pass.
    if (current.needsCompleteUpdate) {
        submitWithRecovery(
            submit = {
                backendRepository.updateOrderStatus(
                    account = account,
                    orderId = current.backendOrderId,
                    orderStatus = 5L
                )
            },
            fallbackMessage = "\u5df2\u5b8c\u6210\u72b6\u6001\u63d0\u4ea4\u5931\u8d25",
            onSuccess = { copy(needsCompleteUpdate = false) }
        )
    }

    // The first collected error is attached before normalization, and the normalized task's
    // isResolved chooses between the two returns.
    val updatedTask = normalizeSettlementRepairTask(
        current.copy(
            lastErrorMessage = errorMessages.firstOrNull(),
            updatedAtEpochMillis = currentEpochMillis()
        )
    )
    return if (updatedTask.isResolved) {
        updatedTask.copy(
            lastErrorMessage = null,
            updatedAtEpochMillis = currentEpochMillis()
        )
    } else {
        // The retry is scheduled and the error is set again afterwards, so the returned task keeps
        // this pass's first error whatever the scheduling copy does to it.
        updatedTask.scheduleNextRetry().copy(
            lastErrorMessage = updatedTask.lastErrorMessage
        )
    }
}

/**
 * Matches when the error message contains any marker, ignoring case; a null or blank message never
 * matches. For example, "Order not found" matches the "not found" marker.
 */
private fun isMissingBackendOrder(error: Throwable): Boolean {
    val message = error.message.orEmpty()
    if (message.isBlank()) {
        return false
    }
    val missingOrderMarkers = listOf(
        "\u8ba2\u5355\u4e0d\u5b58\u5728",
        "\u6570\u636e\u4e0d\u5b58\u5728",
        "\u8bb0\u5f55\u4e0d\u5b58\u5728",
        "\u672a\u627e\u5230",
        "not found",
        "doesn't exist",
        "not exist"
    )
    return missingOrderMarkers.any { marker ->
        message.contains(marker, ignoreCase = true)
    }
}

/**
 * One timestamp, taken before filtering, is used for every readiness check. Ready tasks are
 * attempted one after another, and each result then replaces the stored task or, once resolved,
 * removes it. A null driverId does nothing.
 */
suspend fun drainDriverSettlementRepairQueue(
    driverId: Long?,
    settlementRepairRepository: SettlementRepairQueueRepository,
    attemptRepair: suspend (SettlementRepairTask) -> SettlementRepairTask
) {
    if (driverId == null) {
        return
    }
    val currentEpochMillis = currentEpochMillis()
    val readyTasks = settlementRepairRepository.snapshot()
        .asSequence()
        .filter { task -> task.driverId == driverId }
        .filter { task -> task.isReadyToRetry(currentEpochMillis) }
        .toList()
    if (readyTasks.isEmpty()) {
        return
    }
    readyTasks.forEach { task ->
        val updatedTask = attemptRepair(task)
        if (updatedTask.isResolved) {
            settlementRepairRepository.remove(updatedTask.id)
        } else {
            settlementRepairRepository.upsert(updatedTask)
        }
    }
}

/**
 * Runs one backend sync for a runtime task. Success is signalled by a null lastErrorMessage, which
 * the runtime drain uses to remove the task. Without a usable backend, the task keeps its existing
 * error or gets a label-based one, with no attempt counted and no retry scheduled, so the drain
 * keeps it queued.
 */
suspend fun attemptDriverRuntimeSyncRepair(
    environment: AppEnvironment,
    account: DriverAccount,
    backendRepository: LegacyDriverBackendRepository,
    task: RuntimeSyncRepairTask
): RuntimeSyncRepairTask {
    if (!canUseAuthenticatedBackend(environment, account)) {
        return task.copy(
            lastErrorMessage = task.lastErrorMessage ?: "${runtimeSyncRepairIssueLabel(task)}失败"
        )
    }
    return runCatching {
        when (task.type) {
            RuntimeSyncRepairTaskType.UpdateOrderStatus -> {
                // A missing status throws an IllegalArgumentException whose message ends with the
                // marker isSkippableRuntimeRepairPayload checks for, so the task is dropped
                // instead of retried.
                val orderStatus = task.orderStatus ?: throw IllegalArgumentException("\u8ba2\u5355\u8bb0\u5f55\u7f3a\u5c11\u72b6\u6001\u503c\uff0c\u5df2\u8df3\u8fc7\u8be5\u6761\u8865\u4f20")
                backendRepository.updateOrderStatus(
                    account = account,
                    orderId = task.backendOrderId,
                    orderStatus = orderStatus,
                    amountYuan = task.amountYuan,
                    mileageKm = task.mileageKm,
                    waitingMinutes = task.waitingMinutes,
                    startedAtEpochMillis = task.startedAtEpochMillis,
                    endedAtEpochMillis = task.endedAtEpochMillis,
                    gaodeTerminalId = task.gaodeTerminalId,
                    gaodeTrackId = task.gaodeTrackId,
                    audioUrl = task.audioUrl,
                    destinationCoordinate = task.destinationCoordinate,
                    destinationAddress = task.destinationAddress
                )
            }
            // Track points need both coordinates; either missing throws the same kind of skippable
            // error.
            RuntimeSyncRepairTaskType.UploadTrackPoint -> {
                val longitude = task.longitude ?: throw IllegalArgumentException("\u884c\u7a0b\u8bb0\u5f55\u7f3a\u5c11\u7ecf\u5ea6\uff0c\u5df2\u8df3\u8fc7\u8be5\u6761\u8865\u4f20")
                val latitude = task.latitude ?: throw IllegalArgumentException("\u884c\u7a0b\u8bb0\u5f55\u7f3a\u5c11\u7eac\u5ea6\uff0c\u5df2\u8df3\u8fc7\u8be5\u6761\u8865\u4f20")
                backendRepository.uploadRealtimeTrack(
                    account = account,
                    orderId = task.backendOrderId,
                    coordinate = DriverMapCoordinate(
                        longitude = longitude,
                        latitude = latitude
                    ),
                    clientTimestampEpochMillis = task.clientTimestampEpochMillis,
                    trackPointIndex = task.trackPointIndex
                )
            }
            else -> Unit
        }
        // Also reached for task types with no branch, which count as success without any backend
        // call.
        task.copy(
            attemptCount = task.attemptCount + 1,
            lastErrorMessage = null,
            updatedAtEpochMillis = currentEpochMillis()
        )
    }.getOrElse { error ->
        if (isSkippableRuntimeRepairPayload(error)) {
            // Skippable payload errors return a cleared error, so the drain removes the task as if
            // it had been synced.
            return@getOrElse task.copy(
                attemptCount = task.attemptCount + 1,
                lastErrorMessage = null,
                    updatedAtEpochMillis = currentEpochMillis()
            )
        }
        // Any other failure keeps the message, or a label-based fallback, and schedules the next
        // retry.
        task.copy(
            attemptCount = task.attemptCount + 1,
            lastErrorMessage = error.message ?: "${runtimeSyncRepairIssueLabel(task)}失败",
            updatedAtEpochMillis = currentEpochMillis()
        ).scheduleNextRetry()
    }
}

/**
 * Unlike the settlement drain, success here is judged by lastErrorMessage being null, not by
 * isResolved.
 */
suspend fun drainDriverRuntimeSyncRepairQueue(
    driverId: Long?,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    attemptRepair: suspend (RuntimeSyncRepairTask) -> RuntimeSyncRepairTask
) {
    if (driverId == null) {
        return
    }
    val currentEpochMillis = currentEpochMillis()
    val readyTasks = runtimeSyncRepairRepository.snapshot()
        .asSequence()
        .filter { task -> task.driverId == driverId }
        .filter { task -> task.isReadyToRetry(currentEpochMillis) }
        .toList()
    if (readyTasks.isEmpty()) {
        return
    }
    readyTasks.forEach { task ->
        val updatedTask = attemptRepair(task)
        if (updatedTask.lastErrorMessage == null) {
            runtimeSyncRepairRepository.remove(updatedTask.id)
        } else {
            runtimeSyncRepairRepository.upsert(updatedTask)
        }
    }
}

/**
 * Returns null when the order has no backend id or driverId is null. The id depends only on the
 * order number and status, so order "A1" with status 3 always gives "status_A1_3".
 */
fun buildRuntimeStatusRepairTask(
    order: ActiveServiceOrder,
    driverId: Long?,
    orderStatus: Long,
    amountYuan: Double? = null,
    mileageKm: Double? = null,
    waitingMinutes: Int? = null,
    startedAtEpochMillis: Long? = null,
    endedAtEpochMillis: Long? = null,
    gaodeTerminalId: String? = null,
    gaodeTrackId: String? = null,
    audioUrl: String? = null,
    destinationCoordinate: String? = null,
    destinationAddress: String? = null
): RuntimeSyncRepairTask? {
    val orderId = order.backendOrderId ?: return null
    val owner = driverId ?: return null
    return RuntimeSyncRepairTask(
        id = "status_${order.orderNo}_$orderStatus",
        driverId = owner,
        orderNo = order.orderNo,
        backendOrderId = orderId,
        type = RuntimeSyncRepairTaskType.UpdateOrderStatus,
        orderStatus = orderStatus,
        amountYuan = amountYuan,
        mileageKm = mileageKm,
        waitingMinutes = waitingMinutes,
        startedAtEpochMillis = startedAtEpochMillis,
        endedAtEpochMillis = endedAtEpochMillis,
        gaodeTerminalId = gaodeTerminalId,
        gaodeTrackId = gaodeTrackId,
        audioUrl = audioUrl,
        destinationCoordinate = destinationCoordinate,
        destinationAddress = destinationAddress
    )
}

/**
 * The id embeds the current epoch millis, so points built in different milliseconds get distinct
 * ids; the timestamp and index fields are left at their defaults.
 */
fun buildRuntimeTrackRepairTask(
    order: ActiveServiceOrder,
    driverId: Long?,
    coordinate: DriverMapCoordinate
): RuntimeSyncRepairTask? {
    val orderId = order.backendOrderId ?: return null
    val owner = driverId ?: return null
    return RuntimeSyncRepairTask(
        id = "track_${order.orderNo}_${currentEpochMillis()}",
        driverId = owner,
        orderNo = order.orderNo,
        backendOrderId = orderId,
        type = RuntimeSyncRepairTaskType.UploadTrackPoint,
        longitude = coordinate.longitude,
        latitude = coordinate.latitude
    )
}

/**
 * True only for the Weak network condition; every other condition returns false.
 */
fun shouldEnqueueWeakNetworkRuntimeRepair(order: ActiveServiceOrder): Boolean {
    return order.networkCondition == NetworkCondition.Weak
}

/**
 * Matches the exception type uploadDriverOrderAudioByFileName throws for a disabled policy or a
 * missing file.
 */
private fun isMissingRepairAudioFile(error: Throwable): Boolean {
    return error is java.io.FileNotFoundException
}

/**
 * Requires both the IllegalArgumentException type and the marker text used by the throws in
 * attemptDriverRuntimeSyncRepair; other IllegalArgumentExceptions are retried as normal failures.
 */
private fun isSkippableRuntimeRepairPayload(error: Throwable): Boolean {
    return error is IllegalArgumentException &&
        error.message?.contains("\u5df2\u8df3\u8fc7\u8be5\u6761\u8865\u4f20") == true
}
