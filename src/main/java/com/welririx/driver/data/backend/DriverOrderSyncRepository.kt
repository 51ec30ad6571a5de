/*
 * Keeps an in-memory queue of service sync events that mirrors a stored copy. The snapshot is
 * restored from storage once, when the repository is built. Every mutating call replaces it with
 * an updated copy and writes that copy back through persistSnapshot before returning. enqueue
 * appends an event and, on a Stable network, goes on into flush. clearOrderEvents drops one
 * order's events, and the remaining getters pass through details of the backend environment.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.NetworkCondition
import com.welririx.driver.app.currentEpochMillis

class DriverOrderSyncRepository(
    private val storage: SyncQueueStorage,
    private val environment: AppEnvironment,
) {
    /**
     * Read once at construction. From then on this field, not storage, is the source of every
     * return value.
     */
    private var snapshot: SyncQueueSnapshot = storage.restore()

    fun enqueue(
        event: ServiceSyncEvent,
        networkCondition: NetworkCondition,
    ): SyncQueueSnapshot {
        val now = currentEpochMillis()
        snapshot = snapshot.copy(
            pendingEvents = snapshot.pendingEvents + event,
            lastAttemptEpochMillis = now,
        )
        // The event is written before any flush, so it is stored even when the network is not
        // Stable. With Stable, storage is written twice: first with the event appended, then by
        // flush with the queue empty and both times set to a new now.
        persistSnapshot()
        return if (networkCondition == NetworkCondition.Stable) flush(networkCondition) else snapshot
    }

    /**
     * On Stable, every pending event is dropped and the flush time is recorded. Otherwise only
     * lastAttemptEpochMillis moves.
     */
    fun flush(networkCondition: NetworkCondition): SyncQueueSnapshot {
        val now = currentEpochMillis()
        snapshot = if (networkCondition == NetworkCondition.Stable) {
            snapshot.copy(
                pendingEvents = emptyList(),
                lastSuccessfulSyncEpochMillis = now,
                lastAttemptEpochMillis = now,
            )
        } else {
            snapshot.copy(lastAttemptEpochMillis = now)
        }
        persistSnapshot()
        return snapshot
    }

    fun clear(): SyncQueueSnapshot {
        // A default snapshot replaces the queue and its timestamps both in memory and in storage.
        snapshot = SyncQueueSnapshot()
        persistSnapshot()
        return snapshot
    }

    fun clearOrderEvents(orderNo: String): SyncQueueSnapshot {
        val now = currentEpochMillis()
        // Removes every event with this order number. If none match, the list is unchanged, but
        // both timestamps still move to now.
        val updatedEvents = snapshot.pendingEvents.filterNot { event -> event.orderNo == orderNo }
        snapshot = snapshot.copy(
            pendingEvents = updatedEvents,
            lastSuccessfulSyncEpochMillis = now,
            lastAttemptEpochMillis = now,
        )
        persistSnapshot()
        return snapshot
    }

    fun backendModeLabel(): String = environment.backendMode.label

    fun backendModeDescription(): String = environment.backendMode.description

    fun apiBaseUrl(): String = environment.apiBaseUrl

    private fun persistSnapshot() {
        storage.persist(snapshot)
    }

    fun snapshot(): SyncQueueSnapshot = snapshot
}
