/*
 * Keeps the runtime sync repair queue in memory, loading it from storage once at construction and
 * writing the full list back after every change. Upsert drops any task with the same id. For
 * track-point uploads, it also replaces the latest queued upload of the same point. Both mutators
 * return a newest-first copy.
 */
package com.welririx.driver.data.backend

class RuntimeSyncRepairQueueRepository(
    private val storage: RuntimeSyncRepairQueueStorage,
) {
    /**
     * Loaded only once, so later changes made directly in storage are not seen by this instance.
     */
    private var tasks: List<RuntimeSyncRepairTask> = storage.restore()

    /**
     * The stored list stays in insertion order. The stable sort keeps insertion order among tasks
     * with equal timestamps.
     */
    fun snapshot(): List<RuntimeSyncRepairTask> = tasks.sortedByDescending { it.updatedAtEpochMillis }

    fun upsert(task: RuntimeSyncRepairTask): List<RuntimeSyncRepairTask> {
        // Removing the same id first makes upsert replace a task rather than duplicate it.
        val merged = tasks.filter { it.id != task.id }
        val deduplicated =
            if (task.type == RuntimeSyncRepairTaskType.UploadTrackPoint) {
                // Replace the latest queued upload of the same track point (by index, or by coordinates).
                val matchingTrackTask =
                    merged.lastOrNull {
                        it.type == RuntimeSyncRepairTaskType.UploadTrackPoint &&
                            it.orderNo == task.orderNo &&
                            it.backendOrderId == task.backendOrderId &&
                            when {
                                // Indexes win when both tasks have one, for example index 3
                                // against index 3. If either index is null, the coordinates must
                                // be exactly equal.
                                it.trackPointIndex != null && task.trackPointIndex != null ->
                                    it.trackPointIndex == task.trackPointIndex

                                else ->
                                    it.longitude == task.longitude && it.latitude == task.latitude
                            }
                    }
                // Only the last match is removed, and the new task always goes at the end of the
                // list.
                merged.filterNot { it.id == matchingTrackTask?.id } + task
            } else {
                merged + task
            }
        tasks = deduplicated
        persist()
        return snapshot()
    }

    fun remove(taskId: String): List<RuntimeSyncRepairTask> {
        tasks = tasks.filterNot { it.id == taskId }
        persist()
        return snapshot()
    }

    private fun persist() {
        storage.persist(tasks)
    }
}
