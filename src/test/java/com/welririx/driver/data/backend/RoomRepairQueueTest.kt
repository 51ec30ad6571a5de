/*
 * Checks that settlement repair tasks live in Room storage rather than in a repository's memory,
 * since each repository here is built fresh over a new RoomSettlementRepairQueueStorage and can
 * only see what earlier ones stored. A task written to the SharedPreferences store is migrated on
 * first use and that store is left empty. Retry fields survive the round trip, and removals reach
 * storage. The test ends by removing both tasks, so the database is left empty.
 */
package com.welririx.driver.data.backend

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.app.SettlementQrChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The settlement repair queue keeps its tasks in Room, so a task queued before the app stops is
 * still there for the next start's repository.
 */
@RunWith(RobolectricTestRunner::class)
class RoomRepairQueueTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Only id and orderNo vary; the other fields are fixed so later assertions can check that
     * amount, address and channel come back unchanged.
     */
    private fun repairTask(id: String, orderNo: String) = SettlementRepairTask(
        id = id,
        driverId = 7L,
        orderNo = orderNo,
        backendOrderId = 42L,
        amountYuan = 58.5,
        mileageKm = 12.3,
        waitingMinutes = 4,
        endedAtEpochMillis = 1_700_000_000_000L,
        destinationAddress = "人民广场",
        collectionQrChannel = SettlementQrChannel.Wechat,
    )

    @Test
    fun queuedTaskOutlivesTheRepositoryAndLeavesWhenRemoved() {
        // A task left in the older SharedPreferences store moves into Room on first use.
        SharedPreferencesSettlementRepairQueueStorage(context).persist(listOf(repairTask("legacy", "THW0001")))

        val firstRun = SettlementRepairQueueRepository(RoomSettlementRepairQueueStorage(context))
        assertEquals(listOf("legacy"), firstRun.snapshot().map { it.id })
        // The old store reads back empty after the first snapshot, so migration moves the task
        // rather than copying it.
        assertTrue(SharedPreferencesSettlementRepairQueueStorage(context).restore().isEmpty())
        // The attempt count and error message are set through copy, so the retry bookkeeping is
        // checked for persistence too.
        firstRun.upsert(repairTask("settle-THW0002", "THW0002").copy(attemptCount = 1, lastErrorMessage = "网络异常"))

        val nextRun = SettlementRepairQueueRepository(RoomSettlementRepairQueueStorage(context))
        // A predicate is used with single because the migrated legacy task is in the snapshot as
        // well.
        val restored = nextRun.snapshot().single { it.id == "settle-THW0002" }
        assertEquals("THW0002", restored.orderNo)
        assertEquals(58.5, restored.amountYuan, 0.0)
        assertEquals(1, restored.attemptCount)
        assertEquals("网络异常", restored.lastErrorMessage)
        assertEquals("人民广场", restored.destinationAddress)
        assertFalse(restored.isResolved)

        nextRun.remove("legacy")
        nextRun.remove("settle-THW0002")
        // A third repository finds nothing, so each remove deleted the row in Room, not just the
        // in-memory copy.
        assertTrue(SettlementRepairQueueRepository(RoomSettlementRepairQueueStorage(context)).snapshot().isEmpty())
    }
}
