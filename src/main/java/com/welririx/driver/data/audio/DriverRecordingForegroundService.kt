/*
 * Runs per-order audio recording as an Android foreground service. The companion's startService
 * and stopService send START or STOP intents, and onStartCommand checks consent, policy,
 * microphone permission and app visibility before handleStart resumes, recovers or opens a
 * segment. An active session holds a partial wake lock, writes a heartbeat to shared preferences
 * every 10 seconds and runs a rotation loop that closes each segment after about 60 seconds,
 * queues the file for upload and starts the next one. Every transition is persisted in
 * recordingStorage, and the loops re-read it, so the stored status and orderNo decide whether
 * rotation, recovery and onDestroy continue. A failed segment start or stop begins a bounded retry
 * loop; when retries run out or foreground promotion is refused, the service clears its heartbeat,
 * drops the wake lock and stops itself.
 */
package com.welririx.driver.data.audio

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverPrivacyConsent
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.app.driverRecordingEnabledByPolicy
import com.welririx.driver.data.backend.AudioUploadDiagnosticEvent
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.DriverOrderAudioUploadRepository
import com.welririx.driver.data.backend.DriverOrderUploadSyncScheduler
import com.welririx.driver.data.backend.SharedPreferencesAudioUploadQueueStorage
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnostics
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.foreground.DriverAppVisibility
import com.welririx.driver.data.foreground.DriverForegroundServiceStartDecision
import com.welririx.driver.data.foreground.isAppProcessVisible
import com.welririx.driver.data.foreground.resolveRecordingServiceStartDecision
import com.welririx.driver.data.location.ServiceAutoMeterState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 司机端服务录音前台服务。
 *
 * 按订单分段录音，在录音中断后自动恢复，并把已完成的分段加入上传队列。
 */
class DriverRecordingForegroundService : Service() {

    /** 录音状态持久化仓库，用于让服务重启后也能恢复上一段录音状态。 */
    private val recordingStorage by lazy { SharedPreferencesRecordingSessionStorage(this) }

    /** 真正执行录音启动/停止的录音器实例。 */
    private val audioRecorder by lazy { DriverAudioRecorder(this) }
    /**
     * Passed only to the upload repository below.
     */
    private val environment by lazy { DriverEnvironmentProvider.current() }
    /**
     * Lazy, so diagnostics are initialized on the first recordRecordingDiagnostic or upload
     * report, not when the service is created.
     */
    private val diagnosticsRepository by lazy { DriverDiagnostics.initialize(this) }
    private val orderLifecycleTraceRepository by lazy { OrderLifecycleTraceRepository(this) }
    /**
     * Built on first use, normally the first enqueueCompletedRecordingSegment call.
     * reportAudioUploadDiagnostic is passed as its reporter, so upload events reach the same two
     * diagnostic sinks as the recording events.
     */
    private val audioUploadRepository by lazy {
        DriverOrderAudioUploadRepository(
            context = this,
            storage = SharedPreferencesAudioUploadQueueStorage(this),
            environment = environment,
            initialDiagnosticReporter = ::reportAudioUploadDiagnostic,
        )
    }

    /** 服务自身协程域，生命周期跟随 Service。 */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** 分段轮转协程，负责每 60 秒归档并重启一段录音。 */
    private var rotationJob: Job? = null

    /** 异常中断后的自动恢复协程。 */
    private var recoveryJob: Job? = null

    /** 记录服务是否已经成功提升为前台服务，避免重复 stopForeground。 */
    private var isForegroundStarted = false

    /** CPU 唤醒锁，让分段轮转和自动恢复在熄屏后继续运行。 */
    private var wakeLock: PowerManager.WakeLock? = null

    /** 定时写入心跳，供 isServiceHealthy 检查服务是否仍然存活。 */
    private var heartbeatJob: Job? = null

    /** 从本地会话恢复的当前账户。 */
    private var currentAccount: DriverAccount? = null

    /** 从本地会话恢复的当前订单，用于关联诊断事件。 */
    private var currentOrder: ActiveServiceOrder? = null

    /**
     * The channel must exist before the first startForeground call, because buildNotification uses
     * the same channel id.
     */
    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    /**
     * Consent is checked before the action is read, so even a STOP intent goes through handleStop
     * here. When policy disables recording, every non-STOP intent is turned into a stop, and STOP
     * itself reaches handleStop in the when block. A null action, as when the system restarts the
     * service, is handled like START.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!DriverPrivacyConsent.isAccepted(this)) {
            handleStop()
            return START_NOT_STICKY
        }
        if (!driverRecordingEnabledByPolicy() && intent?.action != ACTION_STOP) {
            handleStop()
            return START_NOT_STICKY
        }
        return when (intent?.action) {
            ACTION_STOP -> {
                handleStop()
                START_NOT_STICKY
            }
            ACTION_START,
            null,
            -> {
                // The extra wins when it is not blank; otherwise the persisted order is used. For
                // example, a restart with a null intent and a stored orderNo of A1 resumes A1.
                // With no extra and no stored order, the value stays blank and handleStart stops
                // the service.
                val orderNo = intent
                    ?.getStringExtra(EXTRA_ORDER_NO)
                    .orEmpty()
                    .ifBlank { recordingStorage.restore().orderNo }
                // The third input tells the resolver whether this instance has already promoted
                // itself. The companion's pre-check cannot know that and leaves it at its default.
                val startDecision = resolveRecordingServiceStartDecision(
                    microphonePermissionGranted = hasMicrophonePermission(),
                    appProcessVisible = isAppProcessVisible(),
                    serviceAlreadyForeground = isForegroundStarted,
                )
                // Any decision other than Start ends the service through rejectServiceStart, which
                // first saves a segment that is still recording.
                if (startDecision != DriverForegroundServiceStartDecision.Start) {
                    rejectServiceStart(orderNo, startDecision)
                    START_NOT_STICKY
                } else {
                    handleStart(orderNo)
                    // START_REDELIVER_INTENT asks the system to redeliver this intent, with its
                    // orderNo extra, if the process is killed. A blank order has already been
                    // stopped, so it is not redelivered.
                    if (orderNo.isBlank()) START_NOT_STICKY else START_REDELIVER_INTENT
                }
            }
            else -> START_NOT_STICKY
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The three loops are cancelled first, so none of them can persist state or restart the
     * recorder during teardown.
     */
    override fun onDestroy() {
        rotationJob?.cancel()
        recoveryJob?.cancel()
        heartbeatJob?.cancel()
        // handleStop sets explicitlyStopping and handleStart clears it. A destroy that no stop
        // request preceded, while the stored status is still Recording, saves the open segment
        // through stopCurrentRecording instead of discarding it with destroy.
        if (!explicitlyStopping) {
            val previousState = recordingStorage.restore()
            if (previousState.status == DriverRecordingStatus.Recording) {
                recordRecordingDiagnostic(
                    level = DriverDiagnosticLevel.Warning,
                    title = "录音服务意外销毁",
                    detail = "订单 ${previousState.orderNo} 的录音服务被系统中断，正在尝试转存当前分段。",
                    orderNo = previousState.orderNo,
                )
                stopCurrentRecording(previousState)
            } else {
                audioRecorder.destroy()
            }
        } else {
            audioRecorder.destroy()
        }
        // Clearing the heartbeat makes isServiceHealthy return false at once, instead of after the
        // staleness threshold.
        clearServiceHeartbeat(this)
        releaseServiceWakeLock()
        // Also ends any enqueue jobs still running on this scope.
        serviceScope.cancel()
        super.onDestroy()
    }

    /** 启动录音并提升为前台服务。 */
    private fun handleStart(orderNo: String) {
        // The same instance can receive a start after an earlier stop, so the flag is reset before
        // onDestroy can read it.
        explicitlyStopping = false
        if (orderNo.isBlank()) {
            handleStop()
            return
        }
        // This lookup also sets currentAccount and currentOrder, which the diagnostics helpers
        // attach to later events.
        if (restoreServiceContext(orderNo) == null) {
            // 本地会话中找不到对应的订单上下文时停止服务，不生成没有订单归属的录音。
            recordRecordingDiagnostic(
                level = DriverDiagnosticLevel.Warning,
                title = "录音服务缺少订单上下文",
                detail = "订单 $orderNo 恢复录音失败，未能从本地会话还原订单信息。",
                orderNo = orderNo,
            )
            handleStop()
            return
        }
        val previousState = recordingStorage.restore()
        // A same-order Recording state means a redelivered or repeated start. The recorder itself
        // decides whether the segment is still live.
        if (previousState.status == DriverRecordingStatus.Recording && previousState.orderNo == orderNo) {
            // 已经在录音中时，先检查录音器是否真的仍在录音。
            if (audioRecorder.hasActiveRecording()) {
                // The recorder is still running, so no new segment is opened and segmentCount is
                // unchanged. Only the wake lock, heartbeat, notification and rotation loop are
                // attached again.
                beginActiveRecordingSession(
                    orderNo = orderNo,
                    recordingState = previousState,
                    notificationText = "录音继续进行中",
                )
                return
            }
            // 录音器已不在工作：把中断的分段记为已保存并加入上传队列，然后立即开始下一段。
            val interruptedState = recoverInterruptedRecordingState(previousState)
            // The name is read from previousState because interruptedState has already cleared
            // currentFileName.
            val interruptedFileName = previousState.currentFileName?.takeIf { it.isNotBlank() }
            // Persisting before enqueueing means the stored state already lists the recovered file
            // when the upload job reads it.
            recordingStorage.persist(interruptedState)
            // The file appears in the archived list only if recoverInterruptedRecordingState found
            // it on disk. For example, an existing x.m4a gives status Saved and is queued; a
            // missing file gives Ready and nothing is queued.
            if (!interruptedFileName.isNullOrBlank() && interruptedFileName in interruptedState.archivedSegmentFileNames()) {
                enqueueCompletedRecordingSegment(orderNo, interruptedState, interruptedFileName)
            }
            recordRecordingDiagnostic(
                level = DriverDiagnosticLevel.Warning,
                title = "录音服务已恢复",
                detail = if (!interruptedFileName.isNullOrBlank() && interruptedFileName in interruptedState.archivedSegmentFileNames()) {
                    "订单 $orderNo 的录音服务重启后，已转存上一段录音并立即续录。"
                } else {
                    "订单 $orderNo 的录音服务重启后，上一段文件未找到，已立即重新续录。"
                },
                orderNo = orderNo,
            )
            // On failure, rejectServiceStart has already torn the service down, so nothing further
            // may run.
            if (!promoteToForeground(orderNo, "正在恢复服务录音")) {
                return
            }
            // interruptedState has the same orderNo, so the new segment continues the count:
            // segmentCount + 1, with archived and queued names carried over.
            val recoveredState = startRecordingSegment(orderNo, interruptedState)
            recordingStorage.persist(recoveredState)
            if (recoveredState.status == DriverRecordingStatus.Recording) {
                beginActiveRecordingSession(
                    orderNo = orderNo,
                    recordingState = recoveredState,
                    notificationText = "录音恢复中 · ${recoveredState.currentFileName}",
                )
            } else {
                // The start failure is persisted as Error. No recovery loop is scheduled on this
                // path, so the service ends.
                clearServiceHeartbeat(this)
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
            return
        }
        // A recording for a different order is closed and saved under that order before the new
        // order starts.
        if (previousState.status == DriverRecordingStatus.Recording && previousState.orderNo != orderNo) {
            stopCurrentRecording(previousState)
        }
        if (!promoteToForeground(orderNo, "正在启动服务录音")) {
            return
        }
        // previousState may belong to another order, or be empty; startRecordingSegment then
        // resets the counters and lists.
        val recordingState = startRecordingSegment(orderNo, previousState)
        recordingStorage.persist(recordingState)
        if (recordingState.status == DriverRecordingStatus.Recording) {
            beginActiveRecordingSession(orderNo, recordingState, "录音进行中 · ${recordingState.currentFileName}")
        } else {
            clearServiceHeartbeat(this)
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    /** 停止录音并释放前台服务。 */
    private fun handleStop() {
        // onDestroy reads this flag to skip the unexpected-destroy diagnostic and to release the
        // recorder with destroy.
        explicitlyStopping = true
        // Persisted state is used, so the stop works even when the intent arrives at a freshly
        // created instance.
        stopCurrentRecording(recordingStorage.restore())
        clearServiceHeartbeat(this)
        releaseServiceWakeLock()
        // stopForeground is called only after a successful promotion, and the flag is cleared so
        // later teardown paths skip it.
        if (isForegroundStarted) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            isForegroundStarted = false
        }
        stopSelf()
    }

    /** 停止当前录音并将其保存为一段文件。 */
    private fun stopCurrentRecording(previousState: DriverRecordingState) {
        // Jobs are cancelled before the blank-order check, so a stop with no stored order still
        // ends every loop.
        rotationJob?.cancel()
        rotationJob = null
        recoveryJob?.cancel()
        recoveryJob = null
        heartbeatJob?.cancel()
        heartbeatJob = null
        if (previousState.orderNo.isBlank()) {
            return
        }
        // Only a Recording state reaches the recorder. Saved, Ready or Error states are left as
        // they are.
        if (previousState.status == DriverRecordingStatus.Recording) {
            val result = audioRecorder.stop()
            // Any error message from the recorder marks the segment Error, but its file name is
            // still archived.
            val savedState = if (result.errorMessage == null) DriverRecordingStatus.Saved else DriverRecordingStatus.Error
            // Falls back to the name stored when the segment started if the recorder returns none.
            val lastSavedFileName = result.fileName ?: previousState.currentFileName
            val archivedSegments = previousState.archivedSegmentFileNames().appendIfMissing(
                result.fileName ?: previousState.currentFileName,
            )
            // Clearing startedAtEpochMillis and currentFileName marks that no segment is open. The
            // rotation loop exits when it sees the non-Recording status.
            recordingStorage.persist(
                previousState.copy(
                    status = savedState,
                    startedAtEpochMillis = null,
                    currentFileName = "",
                    lastSavedFileName = lastSavedFileName,
                    savedSegmentFileNames = archivedSegments,
                    errorMessage = result.errorMessage,
                ),
            )
            recordRecordingDiagnostic(
                level = if (result.errorMessage == null) DriverDiagnosticLevel.Info else DriverDiagnosticLevel.Error,
                title = if (result.errorMessage == null) "录音分段已保存" else "录音分段保存失败",
                detail = if (result.errorMessage == null) {
                    "订单 ${previousState.orderNo} 已保存录音分段：${result.fileName ?: previousState.currentFileName}"
                } else {
                    "订单 ${previousState.orderNo} 保存录音分段失败：${result.errorMessage}"
                },
                orderNo = previousState.orderNo,
            )
        }
    }

    /**
     * Counters carry over only when the stored state belongs to the same order. Example: stored
     * order A with segmentCount 2 gives 3 on success and stays 2 on failure. Stored order B gives
     * 1 on success and 0 on failure, with empty saved and queued lists.
     */
    private fun startRecordingSegment(
        orderNo: String,
        previousState: DriverRecordingState,
    ): DriverRecordingState {
        val startResult = audioRecorder.start(orderNo)
        // On failure the state has Error status and no start time, so scheduleRotation and the
        // rotation loop will not run for it.
        return startResult.fold(
            onSuccess = { result ->
                DriverRecordingState(
                    orderNo = orderNo,
                    isServiceEnabled = true,
                    status = DriverRecordingStatus.Recording,
                    startedAtEpochMillis = result.startedAtEpochMillis,
                    currentFileName = result.fileName,
                    lastSavedFileName = previousState.lastSavedFileName.takeIf { previousState.orderNo == orderNo }.orEmpty(),
                    segmentCount = if (previousState.orderNo == orderNo) previousState.segmentCount + 1 else 1,
                    savedSegmentFileNames = if (previousState.orderNo == orderNo) previousState.archivedSegmentFileNames() else emptyList(),
                    queuedSegmentFileNames = if (previousState.orderNo == orderNo) previousState.queuedSegmentFileNames else emptyList(),
                ).also {
                    recordRecordingDiagnostic(
                        level = DriverDiagnosticLevel.Info,
                        title = "录音分段已启动",
                        detail = "订单 $orderNo 已启动第 ${it.segmentCount} 段录音：${result.fileName}",
                        orderNo = orderNo,
                    )
                }
            },
            onFailure = { error ->
                DriverRecordingState(
                    orderNo = orderNo,
                    isServiceEnabled = true,
                    status = DriverRecordingStatus.Error,
                    lastSavedFileName = previousState.lastSavedFileName.takeIf { previousState.orderNo == orderNo }.orEmpty(),
                    segmentCount = if (previousState.orderNo == orderNo) previousState.segmentCount else 0,
                    savedSegmentFileNames = if (previousState.orderNo == orderNo) previousState.archivedSegmentFileNames() else emptyList(),
                    queuedSegmentFileNames = if (previousState.orderNo == orderNo) previousState.queuedSegmentFileNames else emptyList(),
                    errorMessage = error.message ?: "录音启动失败",
                ).also {
                    recordRecordingDiagnostic(
                        level = DriverDiagnosticLevel.Error,
                        title = "录音分段启动失败",
                        detail = "订单 $orderNo 启动录音失败：${error.message ?: "录音启动失败"}",
                        orderNo = orderNo,
                    )
                }
            },
        )
    }

    private fun scheduleRotation(recordingState: DriverRecordingState) {
        // Cancelling first keeps at most one rotation loop per instance.
        rotationJob?.cancel()
        if (recordingState.status != DriverRecordingStatus.Recording || recordingState.orderNo.isBlank()) {
            return
        }
        rotationJob = serviceScope.launch {
            while (isActive) {
                // The state is re-read each pass, so a stop, an order change or a rotation done
                // elsewhere ends or re-times the loop.
                val latestState = recordingStorage.restore()
                if (latestState.status != DriverRecordingStatus.Recording || latestState.orderNo != recordingState.orderNo) {
                    return@launch
                }
                val startedAt = latestState.startedAtEpochMillis ?: return@launch
                // Clock skew that makes elapsed negative is treated as 0.
                val elapsed = (System.currentTimeMillis() - startedAt).coerceAtLeast(0L)
                // Sleeps until the segment is 60 s old, but at least 2 s. Examples: started 45 s
                // ago gives 15 s; 59.5 s ago gives 2 s; just started gives 60 s.
                delay((60_000L - elapsed).coerceAtLeast(2_000L))
                // State is read again after the sleep, because a stop or recovery may have changed
                // it meanwhile.
                val rotatingState = recordingStorage.restore()
                if (rotatingState.status != DriverRecordingStatus.Recording || rotatingState.orderNo != recordingState.orderNo) {
                    return@launch
                }
                val currentStartedAt = rotatingState.startedAtEpochMillis ?: return@launch
                // If the segment was restarted during the sleep, it is younger than 60 s, so the
                // loop just recomputes the wait.
                if (System.currentTimeMillis() - currentStartedAt >= 60_000L) {
                    // While the app is hidden, the segment keeps recording past 60 s and is
                    // checked again every 15 s.
                    if (!DriverAppVisibility.isVisible()) {
                        // 应用不可见时暂不轮转，等待一段时间后再复查。
                        delay(RECORDING_BACKGROUND_ROTATE_RECHECK_MILLIS)
                        continue
                    }
                    // rotateRecording persists a new startedAtEpochMillis, so the next pass waits
                    // about another 60 s.
                    rotateRecording(rotatingState)
                }
            }
        }
    }

    private fun rotateRecording(previousState: DriverRecordingState) {
        val stopResult = audioRecorder.stop()
        // orEmpty guards a null stored name. A blank result is later skipped by
        // enqueueCompletedRecordingSegment.
        val archivedFileName = stopResult.fileName ?: previousState.currentFileName.orEmpty()
        val archivedSegments = previousState.archivedSegmentFileNames().appendIfMissing(
            archivedFileName,
        )
        // A failed stop persists Error and hands the order to the recovery loop. No file is queued
        // for upload.
        if (stopResult.errorMessage != null) {
            recordRecordingDiagnostic(
                level = DriverDiagnosticLevel.Error,
                title = "录音分段轮转失败",
                detail = "订单 ${previousState.orderNo} 的当前录音分段轮转失败：${stopResult.errorMessage}",
                orderNo = previousState.orderNo,
            )
            recordingStorage.persist(
                previousState.copy(
                    status = DriverRecordingStatus.Error,
                    startedAtEpochMillis = null,
                    currentFileName = "",
                    lastSavedFileName = stopResult.fileName ?: previousState.currentFileName,
                    savedSegmentFileNames = archivedSegments,
                    errorMessage = stopResult.errorMessage,
                ),
            )
            scheduleRecordingRecovery(previousState.orderNo)
            return
        }
        // The finished file is queued before the next segment starts, using a state copy that
        // already lists it as archived.
        enqueueCompletedRecordingSegment(
            orderNo = previousState.orderNo,
            recordingState = previousState.copy(
                lastSavedFileName = archivedFileName,
                savedSegmentFileNames = archivedSegments,
            ),
            fileName = archivedFileName,
        )
        recordRecordingDiagnostic(
            level = DriverDiagnosticLevel.Info,
            title = "录音分段已轮转",
            detail = "订单 ${previousState.orderNo} 已保存第 ${archivedSegments.size} 段录音：${stopResult.fileName ?: previousState.currentFileName}",
            orderNo = previousState.orderNo,
        )
        // The copy keeps the same orderNo, so startRecordingSegment increments segmentCount and
        // carries the lists.
        val nextState = startRecordingSegment(
            orderNo = previousState.orderNo,
            previousState = previousState.copy(
                currentFileName = "",
                lastSavedFileName = stopResult.fileName ?: previousState.currentFileName,
                savedSegmentFileNames = archivedSegments,
            ),
        )
        recordingStorage.persist(nextState)
        // After a successful restart, any pending recovery is dropped. Calling promoteToForeground
        // again only replaces the notification text under the same id.
        if (nextState.status == DriverRecordingStatus.Recording) {
            recoveryJob?.cancel()
            recoveryJob = null
            promoteToForeground(nextState.orderNo, "录音分段 ${nextState.segmentCount} 进行中")
        } else {
            recordingStorage.persist(nextState)
            // scheduleRecordingRecovery returns early if a recovery loop is already active.
            scheduleRecordingRecovery(previousState.orderNo)
        }
    }

    private fun scheduleRecordingRecovery(orderNo: String) {
        // The active-job check prevents a second recovery loop for the same interruption.
        if (orderNo.isBlank() || recoveryJob?.isActive == true) {
            return
        }
        // The wake lock, heartbeat and notification are kept alive while the loop waits between
        // attempts.
        acquireServiceWakeLock(orderNo)
        touchServiceHeartbeat(this, orderNo)
        promoteToForeground(orderNo, "录音暂时中断，正在自动恢复")
        recoveryJob = serviceScope.launch {
            var failedAttempts = 0
            // Only visible attempts count. Each attempt follows a 2 s delay, and a hidden app adds
            // 15 s without counting. If the app stays visible, three attempts happen at about 2, 4
            // and 6 s.
            while (isActive && failedAttempts < RECORDING_RECOVERY_MAX_ATTEMPTS) {
                delay(RECORDING_RECOVERY_RETRY_DELAY_MILLIS)
                val latestState = recordingStorage.restore()
                // A Saved status or a different order means a stop or new start has taken over, so
                // the loop ends quietly.
                if (latestState.orderNo != orderNo || latestState.status == DriverRecordingStatus.Saved) {
                    return@launch
                }
                if (!DriverAppVisibility.isVisible()) {
                    // 应用不可见时不计入重试次数，等待一段时间后再检查。
                    delay(RECORDING_BACKGROUND_ROTATE_RECHECK_MILLIS)
                    continue
                }
                failedAttempts += 1
                val recoveredState = startRecordingSegment(
                    orderNo = orderNo,
                    previousState = latestState,
                )
                // Every attempt is persisted. A failed attempt keeps the Error status and does not
                // increase segmentCount.
                recordingStorage.persist(recoveredState)
                if (recoveredState.status == DriverRecordingStatus.Recording) {
                    recordRecordingDiagnostic(
                        level = DriverDiagnosticLevel.Warning,
                        title = "录音已自动恢复",
                        detail = "订单 $orderNo 的录音在第 $failedAttempts 次重试后恢复，已继续生成新分段。",
                        orderNo = orderNo,
                    )
                    // This restarts the heartbeat and rotation loops from inside the recovery
                    // coroutine, after which this loop returns.
                    beginActiveRecordingSession(
                        orderNo = orderNo,
                        recordingState = recoveredState,
                        notificationText = "录音恢复中 · ${recoveredState.currentFileName}",
                    )
                    return@launch
                }
            }
            // Reached when the loop ends without a successful start. Segments already saved stay
            // in storage.
            recordRecordingDiagnostic(
                level = DriverDiagnosticLevel.Error,
                title = "录音自动恢复失败",
                detail = "订单 $orderNo 已完成有限次数重试，录音仍不可用；已保留已生成分段，避免后台持续重复请求。",
                orderNo = orderNo,
            )
            // Inside the coroutine, this refers to the scope, so the service must be named
            // explicitly.
            clearServiceHeartbeat(this@DriverRecordingForegroundService)
            releaseServiceWakeLock()
            if (isForegroundStarted) {
                stopForeground(STOP_FOREGROUND_REMOVE)
                isForegroundStarted = false
            }
            stopSelf()
        }
    }

    private fun enqueueCompletedRecordingSegment(
        orderNo: String,
        recordingState: DriverRecordingState,
        fileName: String,
    ) {
        // A blank file name comes from a stop that returned no name, so there is nothing to
        // upload.
        if (orderNo.isBlank() || fileName.isBlank()) {
            return
        }
        // File checks and the stability wait run on the IO dispatcher, off the main thread.
        serviceScope.launch(Dispatchers.IO) {
            // Uses the same directory that recoverInterruptedRecordingState checks.
            val recordingFile = File(applicationContext.filesDir, "driver_recordings/$fileName")
            if (!recordingFile.isFile) {
                recordRecordingDiagnostic(
                    level = DriverDiagnosticLevel.Warning,
                    title = "录音分片入队失败",
                    detail = "已完成的录音分片不存在，暂时无法上传：$fileName",
                    orderNo = orderNo,
                )
                return@launch
            }
            // A false stability result becomes an IllegalStateException through check. It is
            // logged as a warning, and the file stays on disk.
            runCatching {
                check(awaitStableRecordingFile(recordingFile)) { "录音分片文件仍在写入，已延迟上传：$fileName" }
                // The same timestamp is used as queue time and first retry time, so the segment is
                // due for upload at once.
                val nowEpochMillis = System.currentTimeMillis()
                audioUploadRepository.enqueueAudioSegments(
                    orderNo = orderNo,
                    recordingState = recordingState,
                    segmentFileNames = listOf(fileName),
                    queuedAtEpochMillis = nowEpochMillis,
                    initialRetryAtEpochMillis = nowEpochMillis,
                )
                // The immediate sync is scheduled only after the enqueue succeeded.
                DriverOrderUploadSyncScheduler.scheduleImmediate(applicationContext)
            }.onFailure { error ->
                recordRecordingDiagnostic(
                    level = DriverDiagnosticLevel.Warning,
                    title = "录音分片上传入队失败",
                    detail = error.message ?: "录音分片已保存在本地，等待后续补传。",
                    orderNo = orderNo,
                )
            }
        }
    }

    /**
     * The wake lock and heartbeat are set before promotion, so isServiceHealthy already sees the
     * order. If promotion fails, rejectServiceStart has released both, and the loops are never
     * started.
     */
    private fun beginActiveRecordingSession(
        orderNo: String,
        recordingState: DriverRecordingState,
        notificationText: String,
    ) {
        acquireServiceWakeLock(orderNo)
        touchServiceHeartbeat(this, orderNo)
        if (!promoteToForeground(orderNo, notificationText)) {
            return
        }
        scheduleHeartbeat(orderNo)
        scheduleRotation(recordingState)
    }

    /**
     * The service's own check. The companion repeats it with the caller's context.
     */
    private fun hasMicrophonePermission(): Boolean =
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO,
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * 提升为前台服务。
     *
     * 系统拒绝提升时不让异常导致崩溃，而是转为可诊断的安全暂停（见 rejectServiceStart）。
     */
    private fun promoteToForeground(orderNo: String, notificationText: String): Boolean {
        // The fixed id means every later call replaces the one ongoing notification instead of
        // adding another.
        return try {
            startForeground(
                20031,
                buildNotification(orderNo, notificationText),
            )
            isForegroundStarted = true
            true
        } catch (error: RuntimeException) {
            Log.e("DriverRecordingFgService", "recording foreground promotion rejected", error)
            rejectServiceStart(orderNo, DriverForegroundServiceStartDecision.BackgroundRestricted, error)
            false
        }
    }

    private fun rejectServiceStart(
        orderNo: String,
        decision: DriverForegroundServiceStartDecision,
        cause: Throwable? = null,
    ) {
        val detail = when (decision) {
            DriverForegroundServiceStartDecision.MissingRuntimePermission ->
                "麦克风权限未开启，请在创建订单时授权。"
            DriverForegroundServiceStartDecision.BackgroundRestricted ->
                "系统限制后台启动录音，返回订单后将自动恢复。"
            DriverForegroundServiceStartDecision.Start -> cause?.message ?: "录音服务启动失败。"
        }
        // Read before the branch, because stopCurrentRecording and the permission update both work
        // from it.
        val previousState = recordingStorage.restore()
        // 录音器仍在录音时先停止并保存当前分段；缺少权限时把状态标记为权限缺失。
        if (audioRecorder.hasActiveRecording()) {
            stopCurrentRecording(previousState)
        } else if (decision == DriverForegroundServiceStartDecision.MissingRuntimePermission) {
            // Marks the service as disabled for this order, so the stored state shows the missing
            // permission instead of a stale Recording or Error state.
            recordingStorage.persist(
                previousState.copy(
                    isServiceEnabled = false,
                    status = DriverRecordingStatus.PermissionMissing,
                    errorMessage = detail,
                ),
            )
        }
        // A blank order is shown as -- in the detail text.
        recordRecordingDiagnostic(
            level = DriverDiagnosticLevel.Warning,
            title = "录音服务已安全暂停",
            detail = "订单 ${orderNo.ifBlank { "--" }}：$detail",
            orderNo = orderNo,
        )
        // This ends the service like handleStop, but explicitlyStopping is left unchanged, so
        // onDestroy decides from the persisted status.
        clearServiceHeartbeat(this)
        releaseServiceWakeLock()
        if (isForegroundStarted) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            isForegroundStarted = false
        }
        stopSelf()
    }

    /**
     * 从本地会话恢复当前服务所需的账号和订单上下文。
     *
     * 只有账号已登录且会话中的进行中订单与 orderNo 一致时才返回该订单。
     */
    private fun restoreServiceContext(orderNo: String): ActiveServiceOrder? {
        // The session is read fresh on every start rather than cached, so it reflects the latest
        // login and active order.
        val storedSession = AppSessionStorage.restoreSession(
            context = applicationContext,
            defaultTemplates = defaultBillingTemplates(),
            defaultOperationSettings = defaultDriverOperationSettings(),
        )
        val restoredAccount = storedSession.account?.takeIf { it.isLoggedIn }
        val restoredOrder = storedSession.activeOrder?.takeIf { it.orderNo == orderNo }
        // Both fields are assigned even when the lookup fails. For example, a logged-in account
        // whose active order is B, with orderNo A, sets currentOrder to null and returns null.
        currentAccount = restoredAccount
        currentOrder = restoredOrder
        return if (restoredAccount != null && restoredOrder != null) restoredOrder else null
    }

    /**
     * Builds the state that replaces an interrupted Recording state. The segment is archived only
     * if its file exists on disk.
     */
    private fun recoverInterruptedRecordingState(previousState: DriverRecordingState): DriverRecordingState {
        val interruptedFileName = previousState.currentFileName?.takeIf(String::isNotBlank)
        // Only existence is checked here. enqueueCompletedRecordingSegment later also checks that
        // it is a regular file and stable.
        val fileAvailable = interruptedFileName != null && File(
            applicationContext.filesDir,
            "driver_recordings/$interruptedFileName",
        ).exists()
        val archivedSegments = if (fileAvailable && interruptedFileName != null) {
            previousState.archivedSegmentFileNames().appendIfMissing(interruptedFileName)
        } else {
            previousState.archivedSegmentFileNames()
        }
        // Saved means the file was kept; Ready means nothing was found. Either status leaves no
        // open segment.
        return previousState.copy(
            status = if (fileAvailable) DriverRecordingStatus.Saved else DriverRecordingStatus.Ready,
            startedAtEpochMillis = null,
            currentFileName = "",
            lastSavedFileName = interruptedFileName.takeIf { fileAvailable } ?: previousState.lastSavedFileName,
            savedSegmentFileNames = archivedSegments,
            errorMessage = if (fileAvailable) {
                "录音服务异常重启，上一段已转存等待补传"
            } else {
                "录音服务异常重启，上一段文件未找到"
            },
        )
    }

    /**
     * 定时刷新服务心跳。
     *
     * 这里每 10 秒写一次。
     */
    private fun scheduleHeartbeat(orderNo: String) {
        // Cancelling first keeps a single heartbeat writer.
        heartbeatJob?.cancel()
        heartbeatJob = serviceScope.launch {
            while (isActive) {
                touchServiceHeartbeat(applicationContext, orderNo)
                // With the 25 s default threshold of isServiceHealthy, about two missed writes are
                // tolerated. A write at t still counts as healthy at t+24 s and as stale at t+26
                // s.
                delay(10_000L)
            }
        }
    }

    /** 申请 CPU 唤醒锁（已持有时不重复申请）。 */
    private fun acquireServiceWakeLock(orderNo: String) {
        // Avoids creating a second lock while one is held, since the field would drop the
        // reference to the first.
        if (wakeLock?.isHeld == true) {
            return
        }
        // Returns without a lock if the system service is unavailable.
        val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "thw:driver_service_$orderNo",
        ).apply {
            // Not reference-counted, so one release frees it no matter how many times acquire ran.
            setReferenceCounted(false)
            acquire()
        }
    }

    /** 释放 CPU 唤醒锁。 */
    private fun releaseServiceWakeLock() {
        // Releases only a held lock, and swallows a release failure. The field is cleared so the
        // next acquire creates a new lock.
        wakeLock?.takeIf { it.isHeld }?.runCatching { release() }
        wakeLock = null
    }

    /** 构建司机端服务录音常驻通知。 */
    private fun buildNotification(orderNo: String, contentText: String): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_IMMUTABLE is
        // required for PendingIntents on Android 12 and later.
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            // The activity is named rather than imported: it is built with the screens, above this layer.
            Intent().setClassName(this, "com.welririx.driver.MainActivity"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // The channel id must match the one created in createNotificationChannel.
        return NotificationCompat.Builder(this, "thw_driver_recording")
            .setContentTitle("途护卫服务录音")
            .setContentText("订单 $orderNo · $contentText")
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    /**
     * Creating a channel that already exists does not reset its importance, so calling this in
     * each onCreate is harmless. Low importance keeps the notification silent.
     */
    private fun createNotificationChannel() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(
            NotificationChannel(
                "thw_driver_recording",
                "服务录音",
                NotificationManager.IMPORTANCE_LOW,
            ),
        )
    }

    /**
     * Set true by handleStop and false by handleStart; only onDestroy reads it.
     */
    private var explicitlyStopping = false

    companion object {
        private const val ACTION_START = "com.welririx.driver.action.RECORDING_START"
        private const val ACTION_STOP = "com.welririx.driver.action.RECORDING_STOP"
        private const val EXTRA_ORDER_NO = "extra_order_no"
        /**
         * Shared by rotation and recovery as the recheck interval while the app is not visible.
         */
        private const val RECORDING_BACKGROUND_ROTATE_RECHECK_MILLIS = 15_000L
        private const val RECORDING_RECOVERY_RETRY_DELAY_MILLIS = 2_000L
        /**
         * Counts only attempts made while the app is visible.
         */
        private const val RECORDING_RECOVERY_MAX_ATTEMPTS = 3

        /**
         * 启动司机端服务录音。
         *
         * @param context 上下文。
         * @param orderNo 当前服务订单号。
         */
        fun startService(context: Context, orderNo: String) {
            // With recording disabled by policy, a start request becomes a stop, so a running
            // instance is also ended.
            if (!driverRecordingEnabledByPolicy()) {
                stopService(context)
                return
            }
            val startDecision = resolveRecordingServiceStartDecision(
                microphonePermissionGranted = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.RECORD_AUDIO,
                ) == PackageManager.PERMISSION_GRANTED,
                appProcessVisible = isAppProcessVisible(),
            )
            // A refused start sends nothing, so an instance that is already running is left as it
            // is.
            if (startDecision != DriverForegroundServiceStartDecision.Start) {
                Log.w("DriverRecordingFgService", "skip recording service start decision=$startDecision")
                return
            }
            val intent = Intent(context, DriverRecordingForegroundService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_ORDER_NO, orderNo)
            }
            // startForegroundService can still throw, for example when the system limits
            // background starts. The error is only logged.
            runCatching {
                ContextCompat.startForegroundService(context, intent)
            }.onFailure { error ->
                // 检查通过后系统仍可能拒绝启动服务，这里只记录日志，不让异常外抛。
                Log.e("DriverRecordingFgService", "recording service start request rejected", error)
            }
        }

        /**
         * 停止司机端服务录音。
         *
         * @param context 上下文。
         */
        fun stopService(context: Context) {
            // Sending STOP through startService lets a running instance go through handleStop and
            // save its segment.
            val intent = Intent(context, DriverRecordingForegroundService::class.java).apply {
                action = ACTION_STOP
            }
            runCatching {
                context.startService(intent)
            }.onFailure {
                // The fallback destroys the service without handleStop, so onDestroy acts on the
                // persisted status instead.
                runCatching { context.stopService(intent) }
            }
        }

        /**
         * 检查录音服务最近是否仍在正常写入心跳。
         *
         * @param context 上下文。
         * @param orderNo 当前订单号。
         * @param staleThresholdMillis 心跳允许的最大延迟。
         * @return true 表示录音服务最近仍然存活。
         */
        fun isServiceHealthy(
            context: Context,
            orderNo: String,
            staleThresholdMillis: Long = 25_000L,
        ): Boolean {
            // Reads the same preferences file and keys that touchServiceHeartbeat writes.
            val preferences = context.applicationContext.getSharedPreferences(
                "thw_driver_recording_service",
                Context.MODE_PRIVATE,
            )
            val persistedOrderNo = preferences.getString("recording_service_order_no", "").orEmpty()
            val lastHeartbeatAt = preferences.getLong("recording_service_heartbeat_at", 0L)
            // All four conditions must hold. Example: order A with its last beat 20 s ago is
            // healthy; a beat for order B, a missing beat, or a 30 s old beat is not.
            return persistedOrderNo.isNotBlank() &&
                persistedOrderNo == orderNo &&
                lastHeartbeatAt > 0L &&
                System.currentTimeMillis() - lastHeartbeatAt <= staleThresholdMillis
        }

        /**
         * apply writes asynchronously, so a read right after this may still see the previous
         * value.
         */
        private fun touchServiceHeartbeat(context: Context, orderNo: String) {
            context.applicationContext
                .getSharedPreferences("thw_driver_recording_service", Context.MODE_PRIVATE)
                .edit()
                .putString("recording_service_order_no", orderNo)
                .putLong("recording_service_heartbeat_at", System.currentTimeMillis())
                .apply()
        }

        /**
         * Removes both keys, so isServiceHealthy fails on the blank order check.
         */
        private fun clearServiceHeartbeat(context: Context) {
            context.applicationContext
                .getSharedPreferences("thw_driver_recording_service", Context.MODE_PRIVATE)
                .edit()
                .remove("recording_service_order_no")
                .remove("recording_service_heartbeat_at")
                .apply()
        }
    }

    /**
     * Mirrors recordRecordingDiagnostic for events sent by the upload repository. The restored
     * order is attached only when its number matches the event.
     */
    private fun reportAudioUploadDiagnostic(event: AudioUploadDiagnosticEvent) {
        diagnosticsRepository.logEvent(
            level = event.level,
            title = event.title,
            detail = event.detail,
            route = "recording-service",
            orderNo = event.orderNo,
        )
        orderLifecycleTraceRepository.recordDiagnosticEvent(
            level = event.level,
            title = event.title,
            detail = event.detail,
            route = "recording-service",
            orderNo = event.orderNo,
            order = currentOrder?.takeIf { it.orderNo == event.orderNo },
            serviceAutoMeterState = ServiceAutoMeterState(orderNo = event.orderNo),
        )
    }

    /**
     * Each event goes to both the diagnostics log and the order lifecycle trace. The restored
     * order is attached only when it matches orderNo; otherwise the trace gets null.
     */
    private fun recordRecordingDiagnostic(
        level: DriverDiagnosticLevel,
        title: String,
        detail: String,
        orderNo: String,
    ) {
        diagnosticsRepository.logEvent(
            level = level,
            title = title,
            detail = detail,
            route = "recording-service",
            orderNo = orderNo,
        )
        orderLifecycleTraceRepository.recordDiagnosticEvent(
            level = level,
            title = title,
            detail = detail,
            route = "recording-service",
            orderNo = orderNo,
            order = currentOrder?.takeIf { it.orderNo == orderNo },
            serviceAutoMeterState = ServiceAutoMeterState(orderNo = orderNo),
        )
    }
}
