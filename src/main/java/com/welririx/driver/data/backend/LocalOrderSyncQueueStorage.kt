/*
 * Storage contract: restore supplies the initial task list, and persist receives each full list.
 */
package com.welririx.driver.data.backend

interface LocalOrderSyncQueueStorage {
    fun restore(): List<LocalOrderSyncTask>
    fun persist(tasks: List<LocalOrderSyncTask>)
}
