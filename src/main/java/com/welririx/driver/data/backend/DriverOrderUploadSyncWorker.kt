/*
 * Runs in the background to flush queued completed orders and order audio. Both upload
 * repositories are built afresh on each run from the current environment. Completed orders are
 * flushed first, then audio, but only when audio upload is enabled; a queue with no pending tasks
 * is left untouched. Tasks still pending afterwards lead to a later run being queued. Any
 * exception during the flushes becomes a WorkManager retry with the scheduler's backoff.
 */
package com.welririx.driver.data.backend

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkerParameters
import com.welririx.driver.app.DriverPrivacyConsent

class DriverOrderUploadSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Without consent the run reports success rather than retry, so WorkManager drops it and
        // nothing is flushed.
        if (!DriverPrivacyConsent.isAccepted(applicationContext)) {
            return Result.success()
        }
        val environment = DriverEnvironmentProvider.current()
        val completedOrders = DriverCompletedOrderUploadRepository(
            context = applicationContext,
            storage = SharedPreferencesCompletedOrderUploadQueueStorage(applicationContext),
            environment = environment,
        )
        val audio = DriverOrderAudioUploadRepository(
            context = applicationContext,
            storage = SharedPreferencesAudioUploadQueueStorage(applicationContext),
            environment = environment,
        )

        // runCatching catches any exception thrown inside. If the order flush throws, audio is not
        // flushed in this run and the result becomes retry.
        return runCatching {
            var orderSnapshot = completedOrders.snapshot()
            if (orderSnapshot.pendingTasks.isNotEmpty()) {
                orderSnapshot = completedOrders.flush(force = false)
            }

            var audioSnapshot = audio.snapshot()
            // When audio upload is disabled, its tasks stay queued. If any are pending, hasPending
            // is still true and a continue run is scheduled.
            if (audio.isUploadEnabled() && audioSnapshot.pendingTasks.isNotEmpty()) {
                audioSnapshot = audio.flush(force = false)
            }

            val hasPending = orderSnapshot.pendingTasks.isNotEmpty() ||
                audioSnapshot.pendingTasks.isNotEmpty()

            // Leftover tasks lead to a fresh run 60 s later instead of a retry. It is appended, as
            // KEEP would drop it while this run still holds the delayed name.
            if (hasPending) {
                DriverOrderUploadSyncScheduler.scheduleDelayed(
                    applicationContext,
                    delaySeconds = ORDER_UPLOAD_SYNC_CONTINUE_DELAY_SECONDS,
                    policy = ExistingWorkPolicy.APPEND_OR_REPLACE,
                )
            }
            Result.success()
        }.getOrElse {
            Result.retry()
        }
    }
}
