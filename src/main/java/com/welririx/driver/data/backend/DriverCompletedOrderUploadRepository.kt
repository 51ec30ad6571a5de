package com.welririx.driver.data.backend

import android.content.Context

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.location.ServiceAutoMeterState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Persistent queue of completed-order uploads. Every change is normalized and written to storage
 * before the method returns. The uploader is the mock one when either mock flag is set, otherwise
 * HTTP with the token provider.
 */
class DriverCompletedOrderUploadRepository(
    context: Context,
    private val storage: CompletedOrderUploadQueueStorage,
    private val environment: AppEnvironment,
    private val authTokenProvider: () -> String? = {
        AppSessionStorage.restoreAuthToken(context.applicationContext)
    },
    private val uploader: CompletedOrderBatchUploader =
        if (environment.mockBackendEnabled || environment.backendMode == BackendMode.Mock) {
            MockCompletedOrderBatchUploader()
        } else {
            HttpCompletedOrderBatchUploader(environment, authTokenProvider)
        },
    private val nowProvider: () -> Long = { currentEpochMillis() },
) {
    // Restored once at construction; later changes live in memory and are written back through
    // persistSnapshot.
    private var snapshot: CompletedOrderUploadQueueSnapshot = storage.restore()

    fun snapshot(): CompletedOrderUploadQueueSnapshot = snapshot.normalize()

    fun enqueue(task: CompletedOrderUploadTask): CompletedOrderUploadQueueSnapshot {
        val now = nowProvider()
        // A queued task with the same id or the same orderNo is replaced rather than duplicated,
        // and the new task is due immediately.
        snapshot =
            snapshot
                .copy(
                    pendingTasks =
                        snapshot.pendingTasks
                            .filterNot { candidate ->
                                candidate.id == task.id || candidate.orderNo == task.orderNo
                            }
                            .plus(
                                task.copy(
                                    nextRetryAtEpochMillis = now,
                                    updatedAtEpochMillis = now,
                                ),
                            ),
                )
                .normalize()
        persistSnapshot()
        return snapshot
    }

    fun enqueueCompletedOrder(
        order: ActiveServiceOrder,
        driverAccount: DriverAccount,
        routeCoordinates: List<DriverMapCoordinate>,
        recordingState: DriverRecordingState,
        settledAtEpochMillis: Long = nowProvider(),
        collectionMethod: SettlementCollectionMethod,
        collectionQrChannel: SettlementQrChannel?,
        payloadSummary: String,
        orderLifecycleTraceJson: String? = null,
        serviceAutoMeterState: ServiceAutoMeterState? = null,
    ): CompletedOrderUploadQueueSnapshot =
        enqueue(
            task =
                order.toCompletedOrderUploadTask(
                    driverAccount = driverAccount,
                    routeCoordinates = routeCoordinates,
                    recordingState = recordingState,
                    settledAtEpochMillis = settledAtEpochMillis,
                    collectionMethod = collectionMethod,
                    collectionQrChannel = collectionQrChannel,
                    payloadSummary = payloadSummary,
                    orderLifecycleTraceJson = orderLifecycleTraceJson,
                    serviceAutoMeterState = serviceAutoMeterState,
                    createdAtEpochMillis = nowProvider(),
                ),
        )

    suspend fun flush(force: Boolean = false): CompletedOrderUploadQueueSnapshot =
        withContext(Dispatchers.IO) {
            val now = nowProvider()
            // Stamped and persisted before any upload, so the flush time is stored even when no
            // batch runs.
            snapshot = snapshot.copy(updatedAtEpochMillis = now).normalize()
            persistSnapshot()

            // Oldest-created tasks upload first. This local order is kept through the loop, while
            // normalize re-sorts the stored snapshot by updatedAt.
            var queue = snapshot.pendingTasks.sortedBy(CompletedOrderUploadTask::createdAtEpochMillis)
            while (queue.isNotEmpty()) {
                // At most 20 due tasks are uploaded per batch.
                val batch =
                    queue
                        .filter { task ->
                            force || task.nextRetryAtEpochMillis <= now
                        }
                        .take(20)
                // Nothing due, because every task is waiting on backoff and force is off: store
                // the rest and stop.
                if (batch.isEmpty()) {
                    snapshot =
                        snapshot.copy(
                            pendingTasks = queue,
                            updatedAtEpochMillis = now,
                        ).normalize()
                    persistSnapshot()
                    return@withContext snapshot
                }

                try {
                    // The batch succeeds or fails as a whole.
                    uploader.uploadBatch(batch.map(CompletedOrderUploadTask::payloadJson))
                } catch (error: Throwable) {
                    // On failure only this batch's tasks count an attempt and back off; later
                    // batches are not tried in this flush.
                    val failureAt = nowProvider()
                    val batchIds = batch.mapTo(mutableSetOf(), CompletedOrderUploadTask::id)
                    queue =
                        queue.map { task ->
                            if (task.id !in batchIds) return@map task
                            val attemptCount = task.attemptCount + 1
                            task.copy(
                                attemptCount = attemptCount,
                                lastErrorMessage = error.message ?: "订单归档上传失败",
                                nextRetryAtEpochMillis = failureAt + uploadRetryDelayMillis(attemptCount),
                                updatedAtEpochMillis = failureAt,
                            )
                        }
                    snapshot =
                        snapshot.copy(
                            pendingTasks = queue,
                            updatedAtEpochMillis = failureAt,
                        ).normalize()
                    persistSnapshot()
                    return@withContext snapshot
                }

                // On success the batch leaves the queue and the loop takes the next due tasks.
                val successAt = nowProvider()
                val batchIds = batch.mapTo(mutableSetOf(), CompletedOrderUploadTask::id)
                queue = queue.filterNot { task -> task.id in batchIds }
                snapshot =
                    snapshot.copy(
                        pendingTasks = queue,
                        lastUploadAttemptAtEpochMillis = successAt,
                        updatedAtEpochMillis = successAt,
                    ).normalize()
                persistSnapshot()
            }
            snapshot
        }

    private fun persistSnapshot() {
        storage.persist(snapshot)
    }

    // Stored order is newest-updated first; upload order is set separately in flush.
    private fun CompletedOrderUploadQueueSnapshot.normalize(): CompletedOrderUploadQueueSnapshot =
        copy(
            pendingTasks = pendingTasks.sortedByDescending(CompletedOrderUploadTask::updatedAtEpochMillis),
        )
}
