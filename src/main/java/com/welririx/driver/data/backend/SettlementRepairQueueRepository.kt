/*
 * Holds the repair queue in memory, restored once from storage at construction, and writes the
 * full list back after each change. Every mutation returns a new list sorted newest-update first.
 */
package com.welririx.driver.data.backend

class SettlementRepairQueueRepository(
    private val storage: SettlementRepairQueueStorage
) {
    private var tasks: List<SettlementRepairTask> = storage.restore()

    fun snapshot(): List<SettlementRepairTask> = tasks.sortedByDescending { it.updatedAtEpochMillis }

    fun upsert(task: SettlementRepairTask): List<SettlementRepairTask> {
        // Removing any task with the same id before appending keeps ids unique.
        tasks = tasks.filterNot { it.id == task.id } + task
        persist()
        return snapshot()
    }

    fun remove(taskId: String): List<SettlementRepairTask> {
        tasks = tasks.filterNot { it.id == taskId }
        persist()
        return snapshot()
    }

    private fun persist() {
        storage.persist(tasks)
    }
}
