/*
 * Keeps one sync queue snapshot in memory; restore returns the snapshot last persisted, or the
 * initial one.
 */
package com.welririx.driver.data.backend

class InMemorySyncQueueStorage(
    initialSnapshot: SyncQueueSnapshot = SyncQueueSnapshot()
) : SyncQueueStorage {
    private var snapshot: SyncQueueSnapshot = initialSnapshot

    override fun restore(): SyncQueueSnapshot = snapshot

    override fun persist(snapshot: SyncQueueSnapshot) {
        this.snapshot = snapshot
    }
}
