/*
 * Keeps a persisted queue of recorded audio segments for each order and sends them to the backend
 * in two stages: first each local file is uploaded to get a URL, then uploaded tasks are
 * registered in batches. The enqueue calls build PendingAudioUploadTask entries from the recording
 * state and from files under driver_recordings, and they drop duplicates that share an id or a
 * segment. The flush calls pick due tasks, oldest created first, within a per-flush budget, upload
 * them, and then register whatever holds a URL. Every locked read replaces the in-memory snapshot
 * with a fresh copy from AudioUploadQueueStorage, under a lock that all instances share. Failures
 * are stored as retry times on the task, registered tasks leave the queue and lose their local
 * files, and progress goes to an optional diagnostic callback and to debug logs.
 */
package com.welririx.driver.data.backend

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.audio.archivedSegmentFileNames
import com.welririx.driver.data.audio.awaitStableRecordingFile
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The uploader and registrar can be injected. If they are not, both come from the same mock test
 * on the environment, so the two stages are either both mocked or both HTTP. The default token
 * provider reads the token fresh from session storage on each call.
 */
class DriverOrderAudioUploadRepository(
    context: Context,
    private val storage: AudioUploadQueueStorage,
    private val environment: AppEnvironment,
    initialDiagnosticReporter: ((AudioUploadDiagnosticEvent) -> Unit)? = null,
    private val authTokenProvider: () -> String? = {
        AppSessionStorage.restoreAuthToken(context.applicationContext)
    },
    private val fileUploader: DriverAudioFileUploader = if (environment.mockBackendEnabled || environment.backendMode == BackendMode.Mock) {
        // Either mockBackendEnabled or BackendMode.Mock is enough to select the mock uploader.
        MockDriverAudioFileUploader()
    } else {
        // The HTTP uploader receives the same authTokenProvider as the registrar below.
        HttpDriverAudioFileUploader(
            environment = environment,
            authTokenProvider = authTokenProvider,
        )
    },
    private val batchRegistrar: DriverAudioBatchRegistrar = if (environment.mockBackendEnabled || environment.backendMode == BackendMode.Mock) {
        MockDriverAudioBatchRegistrar()
    } else {
        HttpDriverAudioBatchRegistrar(
            environment = environment,
            authTokenProvider = authTokenProvider,
        )
    },
    private val nowProvider: () -> Long = { currentEpochMillis() },
) {
    // The application context is kept so the repository does not hold on to whatever Context was
    // passed in. It is used for filesDir and the connectivity service.
    private val appContext = context.applicationContext
    // This is only a cache. Every locked read replaces it with a normalized copy from storage, and
    // the persist helpers write it back. This first restore is not normalized.
    private var snapshot: AudioUploadQueueSnapshot = storage.restore()

    // Volatile because the reporter can be swapped from one thread while flush code on
    // Dispatchers.IO reads it.
    @Volatile
    private var diagnosticReporter: ((AudioUploadDiagnosticEvent) -> Unit)? = initialDiagnosticReporter

    // Takes the shared storage lock and reloads from storage, so callers see writes made by other
    // instances and not a stale cache.
    fun snapshot(): AudioUploadQueueSnapshot = synchronized(snapshotStorageLock) {
        loadLatestSnapshotLocked()
    }

    // Reading, merging and persisting all happen inside one synchronized block. Without that, two
    // concurrent enqueues could each restore the same snapshot and one would overwrite the other's
    // task.
    fun enqueue(task: PendingAudioUploadTask): AudioUploadQueueSnapshot = synchronized(snapshotStorageLock) {
        val latestSnapshot = loadLatestSnapshotLocked()
        val now = nowProvider()
        // An existing entry matches on the same id, or when matchesSameSegment accepts this order
        // number and file name. The first match wins.
        val taskIndex = latestSnapshot.pendingTasks.indexOfFirst {
            it.id == task.id || it.matchesSameSegment(task.orderNo, task.localFileName)
        }
        // A new task is appended with updatedAtEpochMillis set to now. After normalization that
        // puts it at the front of the newest-updated-first order.
        val updatedList = if (taskIndex < 0) {
            logUploadFlow(
                "enqueue add order=${task.orderNo} file=${task.localFileName} segment=${task.segmentIndex}/${task.segmentCount}"
            )
            latestSnapshot.pendingTasks + task.copy(
                nextRetryAtEpochMillis = task.nextRetryAtEpochMillis,
                updatedAtEpochMillis = now,
            )
        } else {
            logUploadFlow(
                "enqueue merge order=${task.orderNo} file=${task.localFileName} segment=${task.segmentIndex}/${task.segmentCount} attempts=${latestSnapshot.pendingTasks[taskIndex].attemptCount}"
            )
            // On a match, the stored task is replaced in place by mergeSameSegmentTask, so the
            // queue never gains a second entry for that segment.
            latestSnapshot.pendingTasks.toMutableList().apply {
                this[taskIndex] = this[taskIndex].mergeSameSegmentTask(
                    incoming = task,
                    nowEpochMillis = now,
                )
            }
        }
        // The snapshot must be normalized and assigned before persistSnapshotLocked, because
        // persisting writes the cached field.
        snapshot = normalizeSnapshot(
            latestSnapshot.copy(
                pendingTasks = updatedList,
            ),
        )
        persistSnapshotLocked()
        snapshot
    }

    // Gathers candidate file names from two sources: first the recording state's archived segment
    // names, then the .m4a files on disk whose names begin with the order number. It keeps only
    // the names that exist on disk and queues them with the settle time as both queue time and
    // first retry time.
    fun enqueueCompletedOrderAudio(
        orderNo: String,
        recordingState: DriverRecordingState,
        settledAtEpochMillis: Long = nowProvider(),
    ): AudioUploadQueueSnapshot {
        val segmentFileNames = buildList {
            // Archived names are added first and disk names after, so the list follows the
            // recording state's order before any extra files found on disk.
            recordingState.archivedSegmentFileNames().forEach { fileName ->
                addIfMissing(fileName)
            }
            resolveLocalRecordingFileNames(orderNo).forEach { fileName ->
                addIfMissing(fileName)
            }
        }
        // Only regular files count. A name whose file has already been deleted drops out here.
        val localSegmentFiles = segmentFileNames.filter { resolveLocalRecordingFile(it).isFile }
        if (orderNo.isBlank()) {
            return snapshot()
        }
        // Files are deleted after successful registration, so names that are known but missing
        // from disk are treated as already handled and reported at Info. No known names at all is
        // reported as a Warning.
        if (localSegmentFiles.isEmpty()) {
            if (segmentFileNames.isNotEmpty()) {
                reportDiagnostic(
                    level = DriverDiagnosticLevel.Info,
                    title = "录音分片已在服务中上传",
                    detail = "订单 $orderNo 的本地录音分片已完成上传登记，无需重复入队。",
                    orderNo = orderNo,
                )
                return snapshot()
            }
            reportDiagnostic(
                level = DriverDiagnosticLevel.Warning,
                title = "本地未发现录音分段",
                detail = "订单 $orderNo 未找到可归档的录音分段文件。",
                orderNo = orderNo,
            )
            return snapshot()
        }
        return enqueueAudioSegments(
            orderNo = orderNo,
            recordingState = recordingState,
            segmentFileNames = localSegmentFiles,
            queuedAtEpochMillis = settledAtEpochMillis,
            initialRetryAtEpochMillis = settledAtEpochMillis,
        )
    }

    // Queues each named file as its own task by calling enqueue once per file. Every call persists
    // on its own, so the batch as a whole is not atomic. Blank order numbers and empty lists
    // return the current snapshot without writing anything.
    fun enqueueAudioSegments(
        orderNo: String,
        recordingState: DriverRecordingState,
        segmentFileNames: List<String>,
        queuedAtEpochMillis: Long = nowProvider(),
        initialRetryAtEpochMillis: Long = queuedAtEpochMillis,
    ): AudioUploadQueueSnapshot {
        if (orderNo.isBlank() || segmentFileNames.isEmpty()) {
            return snapshot()
        }
        val recordingSegments = recordingState.archivedSegmentFileNames()
        var latestSnapshot = snapshot()
        // The segment count is the larger of the recorded count and the number of files passed in,
        // with a floor of 1. For example, a recorded count of 0 with 2 files gives 2, and a
        // recorded count of 5 with 2 files gives 5.
        val authoritativeSegmentCount = maxOf(recordingState.segmentCount, segmentFileNames.size).coerceAtLeast(1)
        var insertedCount = 0
        segmentFileNames.forEachIndexed { index, fileName ->
            val segmentIndex = run {
                // The index is 1-based. It is the file's position in the archived list when the
                // file is found there, and otherwise its position in the given list. With archived
                // [a, b, c], passing [c] gives index 3, while passing [x] gives index 1.
                val matchedIndex = recordingSegments.indexOf(fileName)
                if (matchedIndex >= 0) matchedIndex + 1 else index + 1
            }
            val localFile = resolveLocalRecordingFile(fileName)
            val localFileSizeBytes = if (localFile.exists()) localFile.length() else 0L
            val taskId = buildAudioUploadTaskId(orderNo, segmentIndex, fileName)
            // The check runs against the snapshot returned by the previous enqueue in this loop,
            // so a name repeated within the same list is also caught as a duplicate.
            val alreadyQueued = latestSnapshot.pendingTasks.any {
                it.id == taskId || it.matchesSameSegment(orderNo, fileName)
            }
            logUploadFlow(
                "enqueueSegment order=$orderNo file=$fileName segment=$segmentIndex/$authoritativeSegmentCount fileSize=$localFileSizeBytes deduped=$alreadyQueued exists=${localFile.exists()}"
            )
            // A missing file is skipped only if it is not already queued. A queued segment whose
            // file is gone still goes through the merge, using a size of 0 and the queue time as
            // its end time.
            if (!alreadyQueued && !localFile.exists()) {
                reportDiagnostic(
                    level = DriverDiagnosticLevel.Error,
                    title = "录音分段文件缺失",
                    detail = "订单 $orderNo 的第 $segmentIndex/$authoritativeSegmentCount 段文件不存在：$fileName",
                    orderNo = orderNo,
                )
                return@forEachIndexed
            }
            // File.lastModified returns 0 for a missing file, so the queue time is used in that
            // case.
            val fileLastModifiedEpochMillis = localFile.lastModified().takeIf { it > 0L } ?: queuedAtEpochMillis
            val durationMillis = resolveAudioDurationMillis(localFile)
            // The start time is worked backwards from the end. A file modified at 10,000 ms with a
            // duration of 4,000 ms starts at 6,000 ms. The result is floored at 0, and it stays
            // null when the duration cannot be resolved.
            val startedAtEpochMillis = durationMillis?.let { currentDurationMillis ->
                (fileLastModifiedEpochMillis - currentDurationMillis).coerceAtLeast(0L)
            }
            // Already queued segments are merged into their existing task but not counted as new.
            latestSnapshot = enqueue(
                PendingAudioUploadTask(
                    id = taskId,
                    orderNo = orderNo,
                    localFileName = fileName,
                    segmentIndex = segmentIndex,
                    segmentCount = authoritativeSegmentCount,
                    startedAtEpochMillis = startedAtEpochMillis,
                    endedAtEpochMillis = fileLastModifiedEpochMillis,
                    durationMillis = durationMillis,
                    nextRetryAtEpochMillis = initialRetryAtEpochMillis,
                    createdAtEpochMillis = queuedAtEpochMillis,
                    updatedAtEpochMillis = queuedAtEpochMillis,
                ),
            )
            if (!alreadyQueued) {
                insertedCount += 1
            }
        }
        // The diagnostic is sent only when at least one new task was added. The pending figure
        // counts every queued task for this order, not only the ones added now.
        if (insertedCount > 0) {
            reportDiagnostic(
                level = DriverDiagnosticLevel.Info,
                title = "录音分段已入队",
                detail = "订单 $orderNo 新增 $insertedCount 个待上传分段，当前待处理 ${latestSnapshot.pendingTasks.count { it.orderNo == orderNo }} 个。",
                orderNo = orderNo,
            )
        }
        return latestSnapshot
    }

    // Covers every order and uses the network budget unchanged. Passing force makes tasks eligible
    // even if their retry time has not yet arrived.
    suspend fun flush(force: Boolean = false): AudioUploadQueueSnapshot =
        flushInternal(
            force = force,
            orderNoFilter = null,
            maxFileUploadsOverride = null,
            logLabel = "flush",
        )

    // A blank order number returns the current snapshot without flushing. Otherwise the flush is
    // limited to this order, does not force, and uses an upload budget override of 1.
    suspend fun flushCompletedOrder(orderNo: String): AudioUploadQueueSnapshot {
        val normalizedOrderNo = orderNo.ifBlank { null }
            ?: return snapshot()
        // Completed orders upload one file per flush on metered and unmetered networks alike.
        val completedOrderBudgetOverride = if (resolveFlushBudget().meteredNetwork) 1 else 1
        return flushInternal(
            maxFileUploadsOverride = completedOrderBudgetOverride,
            force = false,
            orderNoFilter = normalizedOrderNo,
            logLabel = "flush_completed_order",
        )
    }

    // Runs as two passes, upload first and then register. The mutex lives in the companion, so
    // only one flush runs at a time across all instances. Each pass re-reads storage under the
    // shared lock before it writes, so tasks enqueued during network calls are kept.
    private suspend fun flushInternal(
        force: Boolean,
        orderNoFilter: String?,
        maxFileUploadsOverride: Int?,
        logLabel: String,
    ): AudioUploadQueueSnapshot = globalFlushMutex.withLock {
        withContext(Dispatchers.IO) {
            val flushNow = nowProvider()
            // The override can only raise the upload budget. maxOf(null→0, 1) leaves it at 1, and
            // an override of 3 would give 3. The register budget is never changed.
            val flushBudget = resolveFlushBudget().let { budget ->
                budget.copy(
                    maxFileUploadsPerFlush = maxOf(
                        maxFileUploadsOverride ?: 0,
                        budget.maxFileUploadsPerFlush,
                    ),
                )
            }
            // Records the attempt time before any network work starts, so the time is persisted
            // even if every upload later fails.
            synchronized(snapshotStorageLock) {
                val latestSnapshot = loadLatestSnapshotLocked()
                snapshot = normalizeSnapshot(latestSnapshot.copy(lastAttemptEpochMillis = flushNow))
                persistSnapshotLocked()
            }
            // Upload candidates must belong to the requested order, have no URL yet, and be due
            // (or the flush must be forced). They are ordered by creation time and cut to the
            // budget, so the oldest segments go first.
            val uploadCandidates = snapshot.pendingTasks
                .asSequence()
                .filter { orderNoFilter == null || it.orderNo == orderNoFilter }
                .sortedBy { it.createdAtEpochMillis }
                .filter { it.uploadedUrl == null && (force || it.nextRetryAtEpochMillis <= flushNow) }
                .take(flushBudget.maxFileUploadsPerFlush)
                .toList()
            val scopedPendingCount = snapshot.pendingTasks.count { orderNoFilter == null || it.orderNo == orderNoFilter }
            val scopedReadyUploadedCount = snapshot.pendingTasks.count {
                (orderNoFilter == null || it.orderNo == orderNoFilter) && it.uploadedUrl != null
            }
            logUploadFlow(
                "$logLabel start force=$force scopeOrder=${orderNoFilter ?: "-"} pending=${snapshot.pendingTasks.size} scopedPending=$scopedPendingCount scopedReadyUploaded=$scopedReadyUploadedCount metered=${flushBudget.meteredNetwork} uploadCandidates=${uploadCandidates.size} registerBudget=${flushBudget.maxRegisterPerFlush} uploadBudget=${flushBudget.maxFileUploadsPerFlush}"
            )
            if (uploadCandidates.isNotEmpty()) {
                // Uploads run one after another. Each failure is caught per task and becomes a
                // failed-task value, so one bad file does not stop the others in the batch.
                val uploadedTasksById = buildMap {
                    uploadCandidates.forEach { task ->
                        put(
                            task.id,
                            runCatching { uploadTask(task) }
                                .getOrElse { throwable ->
                                    if (throwable is CancellationException) throw throwable
                                    val errorMessage = throwable.message ?: "录音文件上传失败"
                                    // The retry delay is keyed to the attempt number this failure
                                    // will be, which is attemptCount + 1.
                                    val nextRetryAt = flushNow + audioUploadRetryDelayMillis(task.attemptCount + 1)
                                    logUploadFlow(
                                        "upload failed order=${task.orderNo} file=${task.localFileName} segment=${task.segmentIndex}/${task.segmentCount} attempts=${task.attemptCount + 1} nextRetryAt=$nextRetryAt error=$errorMessage"
                                    )
                                    reportDiagnostic(
                                        level = DriverDiagnosticLevel.Error,
                                        title = "录音分段上传失败",
                                        detail = "订单 ${task.orderNo} 第 ${task.segmentIndex}/${task.segmentCount} 段上传失败：$errorMessage",
                                        orderNo = task.orderNo,
                                    )
                                    // toFailedTask can return null. A null value stored in the map
                                    // makes the merge below fall back to the unchanged stored
                                    // task.
                                    task.toFailedTask(
                                        errorMessage = errorMessage,
                                        failedAtEpochMillis = nowProvider(),
                                    ).also { failedTask ->
                                        if (failedTask?.attemptCount == 5) {
                                            reportDiagnostic(
                                                level = DriverDiagnosticLevel.Warning,
                                                title = "录音分段进入长间隔重试",
                                                detail = "订单 ${task.orderNo} 第 ${task.segmentIndex}/${task.segmentCount} 段连续失败 5 次，已暂停 30 分钟后再试。",
                                                orderNo = task.orderNo,
                                            )
                                        }
                                    }
                                },
                        )
                    }
                }
                // Results are applied by id to a freshly loaded snapshot. Tasks added during the
                // uploads stay, and tasks removed in the meantime are not brought back.
                synchronized(snapshotStorageLock) {
                    val refreshedSnapshot = loadLatestSnapshotLocked()
                    snapshot = normalizeSnapshot(
                        refreshedSnapshot.copy(
                            pendingTasks = refreshedSnapshot.pendingTasks.map { task ->
                                uploadedTasksById[task.id] ?: task
                            },
                        ),
                    )
                    persistSnapshotLocked()
                }
            }

            // Tasks uploaded in this flush already qualify here, because uploadTask sets their
            // retry time to the upload time. That is no later than this timestamp as long as
            // nowProvider does not go backwards.
            val registerAt = nowProvider()
            // Register candidates are chosen from storage, not from the upload results, so tasks
            // uploaded in earlier flushes but not yet registered are picked up as well.
            val registerCandidates = synchronized(snapshotStorageLock) {
                loadLatestSnapshotLocked().pendingTasks
                    .asSequence()
                    .filter { orderNoFilter == null || it.orderNo == orderNoFilter }
                    .sortedBy { it.createdAtEpochMillis }
                    .filter { it.uploadedUrl != null && (force || it.nextRetryAtEpochMillis <= registerAt) }
                    .take(flushBudget.maxRegisterPerFlush)
                    .toList()
            }
            val readyUploadedInScope = registerCandidates.count { it.uploadedUrl != null }
            logUploadFlow(
                "$logLabel registerCandidates=${registerCandidates.size} readyUploaded=$readyUploadedInScope scopeOrder=${orderNoFilter ?: "-"} registerAt=$registerAt"
            )
            if (registerCandidates.isNotEmpty()) {
                val registerCandidateIds = registerCandidates.map { it.id }.toSet()
                // The success path computes the new snapshot under the lock, inside the
                // runCatching. Any exception from registerBatch or from applying its result falls
                // through to the failure branch.
                val registerResult = runCatching {
                    val result = batchRegistrar.registerBatch(registerCandidates)
                    logUploadFlow(
                        "register success requested=${registerCandidates.size} registered=${result.registeredTaskIds.size} pending=${result.pendingTaskIds.size}"
                    )
                    synchronized(snapshotStorageLock) {
                        applyRegisterSuccess(
                            baseSnapshot = loadLatestSnapshotLocked(),
                            result = result,
                            batch = registerCandidates,
                        )
                    }
                }
                val registeredSnapshot = registerResult
                    .getOrElse { throwable ->
                        if (throwable is CancellationException) throw throwable
                        val errorMessage = throwable.message ?: "录音登记失败"
                        logUploadFlow(
                            "register failed requested=${registerCandidates.size} error=$errorMessage"
                        )
                        // The failure diagnostic is sent once per distinct order in the batch, not
                        // once per task.
                        registerCandidates.map { it.orderNo }.distinct().forEach { orderNo ->
                            reportDiagnostic(
                                level = DriverDiagnosticLevel.Error,
                                title = "录音分段登记失败",
                                detail = "订单 $orderNo 的录音登记失败：$errorMessage",
                                orderNo = orderNo,
                            )
                        }
                        val failedAt = nowProvider()
                        synchronized(snapshotStorageLock) {
                            val refreshedSnapshot = loadLatestSnapshotLocked()
                            // Only batch members are changed. A null result from toFailedTask
                            // removes that task from the queue, because of mapNotNull.
                            normalizeSnapshot(
                                refreshedSnapshot.copy(
                                    pendingTasks = refreshedSnapshot.pendingTasks.mapNotNull { task ->
                                        if (task.id !in registerCandidateIds) {
                                            task
                                        } else {
                                            task.toFailedTask(
                                                errorMessage = errorMessage,
                                                failedAtEpochMillis = failedAt,
                                            )?.also { failedTask ->
                                                if (failedTask.attemptCount == 5) {
                                                    reportDiagnostic(
                                                        level = DriverDiagnosticLevel.Warning,
                                                        title = "录音分段进入长间隔重试",
                                                        detail = "订单 ${task.orderNo} 第 ${task.segmentIndex}/${task.segmentCount} 段连续登记失败 5 次，已暂停 30 分钟后再试。",
                                                        orderNo = task.orderNo,
                                                    )
                                                }
                                            }
                                        }
                                    },
                                ),
                            )
                        }
                    }
                // Both outcomes go through this one place, which assigns and persists the
                // snapshot.
                synchronized(snapshotStorageLock) {
                    snapshot = registeredSnapshot
                    persistSnapshotLocked()
                }
            }
            // The flush returns a fresh copy from storage, which includes changes made by other
            // callers while it ran.
            synchronized(snapshotStorageLock) {
                loadLatestSnapshotLocked()
            }
        }
    }

    // Performs three checks before any network call: the file exists, it has stopped changing, and
    // it has a readable duration. Each failed check throws, so flushInternal turns it into a
    // delayed retry instead of uploading a partial file.
    private suspend fun uploadTask(task: PendingAudioUploadTask): PendingAudioUploadTask {
        val localFile = resolveLocalRecordingFile(task.localFileName)
        if (!localFile.exists()) {
            throw DriverAudioUploadException("录音分段文件不存在: ${task.localFileName}")
        }
        if (!awaitStableRecordingFile(localFile)) {
            throw DriverAudioUploadException("录音分段文件仍在写入，已延迟上传: ${task.localFileName}")
        }
        // A null duration means the audio container cannot be read yet, so the upload is deferred
        // rather than sending a file the server may reject.
        if (resolveAudioDurationMillis(localFile) == null) {
            throw DriverAudioUploadException("录音分段容器尚未完成，已延迟上传: ${task.localFileName}")
        }
        logUploadFlow(
            "upload start order=${task.orderNo} file=${task.localFileName} segment=${task.segmentIndex}/${task.segmentCount} size=${localFile.length()} attempts=${task.attemptCount}"
        )
        val uploadedUrl = fileUploader.upload(
            task = task,
            localFile = localFile,
        )
        val uploadedAtEpochMillis = nowProvider()
        // Only the last 48 characters of the returned URL are logged.
        logUploadFlow(
            "upload success order=${task.orderNo} file=${task.localFileName} segment=${task.segmentIndex}/${task.segmentCount} size=${localFile.length()} uploadedUrl=${uploadedUrl.takeLast(48)}"
        )
        reportDiagnostic(
            level = DriverDiagnosticLevel.Info,
            title = "录音分段已上传",
            detail = "订单 ${task.orderNo} 第 ${task.segmentIndex}/${task.segmentCount} 段已上传：${task.localFileName}",
            orderNo = task.orderNo,
        )
        // Stores the URL, clears the last error, and sets the retry time to now, which makes the
        // task due for registration right away.
        return task.copy(
            uploadedUrl = uploadedUrl,
            uploadedAtEpochMillis = uploadedAtEpochMillis,
            lastErrorMessage = null,
            nextRetryAtEpochMillis = uploadedAtEpochMillis,
            updatedAtEpochMillis = uploadedAtEpochMillis,
        )
    }

    // Sorts the batch using the server's two id sets. Registered tasks have their local files
    // deleted and leave the queue. Pending tasks are pushed back with an incremented attempt
    // count. Batch tasks that appear in neither set are left as they were and stay due.
    private fun applyRegisterSuccess(
        baseSnapshot: AudioUploadQueueSnapshot,
        result: DriverAudioBatchRegisterResult,
        batch: List<PendingAudioUploadTask>,
    ): AudioUploadQueueSnapshot {
        val now = nowProvider()
        val registeredTaskIds = result.registeredTaskIds
        val pendingTaskIds = result.pendingTaskIds
        val batchTaskIds = batch.map { it.id }.toSet()
        // Files are deleted before the snapshot is written. If the process dies between the two
        // steps, the queue can still list a task whose file is gone, and
        // enqueueCompletedOrderAudio then skips that name as handled.
        batch.filter { it.id in registeredTaskIds }.forEach { task ->
            deleteLocalRecordingFileIfPresent(task)
        }
        batch.map { it.orderNo }.distinct().forEach { orderNo ->
            val registeredCount = batch.count { it.orderNo == orderNo && it.id in registeredTaskIds }
            val pendingCount = batch.count { it.orderNo == orderNo && it.id in pendingTaskIds }
            if (registeredCount > 0) {
                reportDiagnostic(
                    level = DriverDiagnosticLevel.Info,
                    title = "录音分段已登记",
                    detail = "订单 $orderNo 已登记 $registeredCount 个录音分段。",
                    orderNo = orderNo,
                )
            }
            if (pendingCount > 0) {
                reportDiagnostic(
                    level = DriverDiagnosticLevel.Warning,
                    title = "录音分段等待订单归档",
                    detail = "订单 $orderNo 仍有 $pendingCount 个录音分段等待服务端归档完成后关联。",
                    orderNo = orderNo,
                )
            }
        }
        val updatedPendingTasks = baseSnapshot.pendingTasks
            .filter { it.id !in registeredTaskIds }
            .map { task ->
                if (task.id !in batchTaskIds || task.id !in pendingTaskIds) {
                    task
                } else {
                    // The stored count is capped at 5, while the uncapped value chooses the delay.
                    // From 4 attempts the next is 5, which waits 1,800,000 ms (30 minutes). From 5
                    // the next is 6, which is stored as 5, waits 30 minutes again, and sends the
                    // diagnostic again.
                    val nextAttemptCount = task.attemptCount + 1
                    task.copy(
                        attemptCount = nextAttemptCount.coerceAtMost(5),
                        lastErrorMessage = "服务端订单归档尚未完成，录音稍后自动关联",
                        nextRetryAtEpochMillis = now + if (nextAttemptCount >= 5) {
                            1_800_000L
                        } else {
                            audioUploadRetryDelayMillis(nextAttemptCount)
                        },
                        updatedAtEpochMillis = now,
                    ).also { failedTask ->
                        if (failedTask.attemptCount == 5) {
                            reportDiagnostic(
                                level = DriverDiagnosticLevel.Warning,
                                title = "录音分段进入长间隔重试",
                                detail = "订单 ${task.orderNo} 仍未完成归档关联，已暂停 30 分钟后再试。",
                                orderNo = task.orderNo,
                            )
                        }
                    }
                }
            }
        // The last success time moves forward only when at least one task was registered. The
        // attempt time is always updated.
        return normalizeSnapshot(
            baseSnapshot.copy(
                pendingTasks = updatedPendingTasks,
                lastSuccessfulUploadEpochMillis = if (registeredTaskIds.isNotEmpty()) now else baseSnapshot.lastSuccessfulUploadEpochMillis,
                lastAttemptEpochMillis = now,
            ),
        )
    }

    // Errors and the result of delete are ignored, so a failed deletion never affects the queue
    // update.
    private fun deleteLocalRecordingFileIfPresent(task: PendingAudioUploadTask) {
        runCatching {
            val localFile = resolveLocalRecordingFile(task.localFileName)
            if (localFile.exists()) {
                localFile.delete()
            }
        }
    }

    // Every segment lives at filesDir/driver_recordings/<fileName>, and both the upload and delete
    // paths resolve it here.
    private fun resolveLocalRecordingFile(fileName: String): java.io.File =
        java.io.File(
            appContext.filesDir,
            "driver_recordings/$fileName",
        )

    // Matches files directly in driver_recordings whose names begin with the order number followed
    // by an underscore and whose extension is m4a in any case, returned oldest modified first. For
    // order A1, the file A1_3.m4a matches but A10_1.m4a does not. A missing directory or a null
    // listing gives an empty list.
    private fun resolveLocalRecordingFileNames(orderNo: String): List<String> {
        if (orderNo.isBlank()) {
            return emptyList()
        }
        val directory = java.io.File(appContext.filesDir, "driver_recordings")
        if (!directory.exists()) {
            return emptyList()
        }
        return directory.listFiles()
            ?.asSequence()
            ?.filter { it.isFile && it.name.startsWith("${orderNo}_") && it.extension.equals("m4a", ignoreCase = true) }
            ?.sortedBy { it.lastModified() }
            ?.map { it.name }
            ?.toList()
            .orEmpty()
    }

    // Writes the cached field. Callers assign snapshot first and hold snapshotStorageLock.
    private fun persistSnapshotLocked() {
        storage.persist(snapshot)
    }

    fun isUploadEnabled(): Boolean = true

    private fun clearDisabledQueueIfNeededLocked(): AudioUploadQueueSnapshot {
        val latestSnapshot = normalizeSnapshot(storage.restore())
        if (
            latestSnapshot.pendingTasks.isEmpty() &&
            latestSnapshot.lastAttemptEpochMillis == null &&
            latestSnapshot.lastSuccessfulUploadEpochMillis == null
        ) {
            snapshot = latestSnapshot
            return latestSnapshot
        }
        snapshot = AudioUploadQueueSnapshot()
        persistSnapshotLocked()
        return snapshot
    }

    // Must be called with snapshotStorageLock held. It overwrites the cache as a side effect.
    private fun loadLatestSnapshotLocked(): AudioUploadQueueSnapshot {
        snapshot = normalizeSnapshot(storage.restore())
        return snapshot
    }

    // Orders tasks newest updated first. Because the sort is stable, tasks with the same update
    // time keep their stored order. Flush selection sorts again by creation time.
    private fun normalizeSnapshot(snapshot: AudioUploadQueueSnapshot): AudioUploadQueueSnapshot =
        snapshot.copy(
            pendingTasks = snapshot.pendingTasks.sortedByDescending { task -> task.updatedAtEpochMillis },
        )

    // If the connectivity service is unavailable, the metered budget is used. When the network
    // capabilities are null, the system's metered flag decides. Both budgets allow one
    // registration and one upload per flush, and they differ only in the metered flag.
    private fun resolveFlushBudget(): AudioUploadFlushBudget {
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return AudioUploadFlushBudget(
                maxRegisterPerFlush = 1,
                maxFileUploadsPerFlush = 1,
                meteredNetwork = true,
            )
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = activeNetwork?.let(connectivityManager::getNetworkCapabilities)
        // Wi-Fi and Ethernet count as unmetered; otherwise the system's metered flag decides.
        val meteredNetwork = capabilities?.let {
            if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            ) {
                false
            } else {
                connectivityManager.isActiveNetworkMetered
            }
        } ?: connectivityManager.isActiveNetworkMetered
        return if (meteredNetwork) {
            AudioUploadFlushBudget(
                maxRegisterPerFlush = 1,
                maxFileUploadsPerFlush = 1,
                meteredNetwork = true,
            )
        } else {
            AudioUploadFlushBudget(
                maxRegisterPerFlush = 1,
                maxFileUploadsPerFlush = 1,
                meteredNetwork = false,
            )
        }
    }

    // Any exception from the reporter is swallowed, so diagnostics can never make an enqueue,
    // upload or registration fail. Nothing is sent when no reporter is set.
    private fun reportDiagnostic(level: DriverDiagnosticLevel, title: String, detail: String, orderNo: String) {
        runCatching {
            diagnosticReporter?.invoke(
                AudioUploadDiagnosticEvent(
                    level = level,
                    title = title,
                    detail = detail,
                    orderNo = orderNo,
                ),
            )
        }
    }

    // Passing null turns diagnostics off. The change applies to calls made after this point,
    // including those inside a flush that is already running.
    fun updateDiagnosticReporter(reporter: ((AudioUploadDiagnosticEvent) -> Unit)?) {
        diagnosticReporter = reporter
    }

    // Log messages go to logcat at debug level under the file-level tag.
    private fun logUploadFlow(message: String) {
        Log.d(AUDIO_UPLOAD_LOG_TAG, message)
    }

    companion object {
        /**
         * Both locks live in the companion, so they are shared by every repository instance in the
         * process. Without that, two instances could overwrite each other's writes to the same
         * storage.
         */
        private val globalFlushMutex = Mutex()
        private val snapshotStorageLock = Any()
    }
}

/**
 * This is the logcat tag used by logUploadFlow.
 */
private const val AUDIO_UPLOAD_LOG_TAG = "ThwAudioUpload"
