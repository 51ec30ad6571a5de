/*
 * Queues DriverOrderUploadSyncWorker runs through WorkManager under two unique names, one for an
 * immediate run and one for a delayed run. Both kinds of run need a connected network and retry
 * with exponential backoff. Every entry point returns without queuing anything until
 * DriverPrivacyConsent reports acceptance. scheduleRecovery queues both, so one run starts once
 * the network allows and another follows about 25 seconds later by default.
 */
package com.welririx.driver.data.backend

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.welririx.driver.app.DriverPrivacyConsent
import java.util.concurrent.TimeUnit

object DriverOrderUploadSyncScheduler {
    /**
     * Both requests use these constraints, so neither runs while offline. WorkManager holds the
     * work until a connection is available.
     */
    private fun syncConstraints(): Constraints {
        return Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }

    /**
     * With KEEP, a call made while an immediate run is queued or running is ignored, so repeated
     * triggers collapse into one run.
     */
    fun scheduleImmediate(context: Context) {
        if (!DriverPrivacyConsent.isAccepted(context)) {
            return
        }
        // Exponential backoff starting at 15 seconds means retries after a Result.retry() wait
        // about 15, 30, then 60 seconds, and so on.
        val request = OneTimeWorkRequest.Builder(DriverOrderUploadSyncWorker::class.java)
            .setConstraints(syncConstraints())
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                15,
                TimeUnit.SECONDS,
            )
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            ORDER_UPLOAD_SYNC_WORK_IMMEDIATE,
            ExistingWorkPolicy.KEEP,
            request,
        )
    }

    /**
     * The delayed run uses its own unique name, so it can sit beside an immediate run. With KEEP,
     * an already queued delayed run keeps its original delay; APPEND_OR_REPLACE queues the run
     * after one that is still running.
     */
    fun scheduleDelayed(
        context: Context,
        delaySeconds: Long = ORDER_UPLOAD_SYNC_DELAY_SECONDS,
        policy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP,
    ) {
        if (!DriverPrivacyConsent.isAccepted(context)) {
            return
        }
        val request = OneTimeWorkRequest.Builder(DriverOrderUploadSyncWorker::class.java)
            .setConstraints(syncConstraints())
            .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                15,
                TimeUnit.SECONDS,
            )
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            ORDER_UPLOAD_SYNC_WORK_DELAYED,
            policy,
            request,
        )
    }

    fun scheduleRecovery(context: Context) {
        scheduleImmediate(context)
        scheduleDelayed(context)
    }
}
