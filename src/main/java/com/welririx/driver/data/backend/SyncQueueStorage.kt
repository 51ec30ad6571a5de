/*
 * Loads and saves the sync queue snapshot for a storage backend.
 */
package com.welririx.driver.data.backend

interface SyncQueueStorage {
    fun restore(): SyncQueueSnapshot
    fun persist(snapshot: SyncQueueSnapshot)
}
