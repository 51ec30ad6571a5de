/*
 * Holds the sync task list in memory, loads it once from storage and writes the whole list back
 * after every change. Each mutator returns a fresh snapshot sorted by update time, newest first.
 * No locking is done here, so concurrent callers must coordinate.
 */
package com.welririx.driver.data.backend

class LocalOrderSyncQueueRepository(
    private val storage: LocalOrderSyncQueueStorage,
) {
    private var tasks: List<LocalOrderSyncTask> = storage.restore()

    fun snapshot(): List<LocalOrderSyncTask> = tasks.sortedByDescending { it.updatedAtEpochMillis }

    fun upsert(task: LocalOrderSyncTask): List<LocalOrderSyncTask> {
        // Replacing any task that shares either the id or the orderNo keeps one task per order:
        // adding a task for order 42 drops an older order-42 task even when its id differs.
        tasks = tasks.filterNot { it.id == task.id || it.orderNo == task.orderNo }.plus(task)
        persist()
        return snapshot()
    }

    fun remove(taskId: String): List<LocalOrderSyncTask> {
        tasks = tasks.filterNot { it.id == taskId }
        persist()
        return snapshot()
    }

    fun removeOrderTasks(orderNo: String): List<LocalOrderSyncTask> {
        tasks = tasks.filterNot { it.orderNo == orderNo }
        persist()
        return snapshot()
    }

    private fun persist() {
        storage.persist(tasks)
    }
}
