/*
 * Storage contract the repository uses to load the queue once and save the full list after each
 * change.
 */
package com.welririx.driver.data.backend

interface RuntimeSyncRepairQueueStorage {
    fun restore(): List<RuntimeSyncRepairTask>
    fun persist(tasks: List<RuntimeSyncRepairTask>)
}
