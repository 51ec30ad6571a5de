/*
 * Checks that a delayed run of DriverOrderUploadSyncWorker, leaving a task still queued, puts a
 * further run under the same unique work name. It records consent and initializes WorkManager,
 * then persists a queue holding one task whose retry is an hour away. It enqueues the worker under
 * ORDER_UPLOAD_SYNC_WORK_DELAYED and polls that name's work states until one has succeeded, for at
 * most ten seconds. Passing needs both a SUCCEEDED run and a run not yet finished.
 */
package com.welririx.driver.data.backend

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welririx.driver.app.DriverPrivacyConsent
import com.welririx.driver.app.currentEpochMillis
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DriverOrderUploadSyncWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The delayed run that leaves a task queued (here one waiting on its backoff) has a next run queued. */
    @Test
    fun delayedRunWithTasksLeftQueuesTheNextRun() {
        // Consent is recorded before WorkManager is set up and the worker runs.
        DriverPrivacyConsent.accept(context)
        // Initialized here with a default Configuration, so the WorkManager.getInstance call below
        // has an instance to return.
        WorkManager.initialize(context, Configuration.Builder().build())
        // nextRetryAtEpochMillis is now plus 3,600,000 ms, one hour, so the task is still waiting
        // on its backoff when the worker runs and stays in the queue.
        SharedPreferencesCompletedOrderUploadQueueStorage(context).persist(
            CompletedOrderUploadQueueSnapshot(
                pendingTasks = listOf(
                    CompletedOrderUploadTask(
                        id = "upload-DJ1001",
                        orderNo = "DJ1001",
                        payloadSummary = "",
                        payloadJson = "{}",
                        nextRetryAtEpochMillis = currentEpochMillis() + 3_600_000L,
                    ),
                ),
            ),
        )
        val workManager = WorkManager.getInstance(context)
        // With KEEP, an existing unfinished work under this name would be kept instead of this
        // request.
        workManager.enqueueUniqueWork(
            ORDER_UPLOAD_SYNC_WORK_DELAYED,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(DriverOrderUploadSyncWorker::class.java).build(),
        )

        var states = emptyList<WorkInfo.State>()
        // The loop polls every 50 ms for up to 10,000 ms and stops early once SUCCEEDED is among
        // the states.
        val deadline = System.currentTimeMillis() + 10_000L
        while (WorkInfo.State.SUCCEEDED !in states && System.currentTimeMillis() < deadline) {
            // The worker is started on the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            // get() blocks until WorkManager answers the query, so the states read are current for
            // this pass.
            states = workManager.getWorkInfosForUniqueWork(ORDER_UPLOAD_SYNC_WORK_DELAYED).get().map { it.state }
        }
        assertTrue(WorkInfo.State.SUCCEEDED in states)
        // isFinished is false for enqueued, blocked and running work, so this holds only if a next
        // run is still pending. The states list is the failure message.
        assertTrue(states.toString(), states.any { !it.isFinished })
    }
}
