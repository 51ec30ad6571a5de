package com.welririx.driver.data.backend

/**
 * The order's first queued recording upload, or null when none waits. The queue on this device
 * holds the signed-in driver's uploads only, so the driver id does not narrow it further.
 */
fun DriverOrderAudioUploadRepository.getTask(
    @Suppress("UNUSED_PARAMETER") actorDriverId: Long,
    orderNo: String,
): PendingAudioUploadTask? = snapshot().pendingTasks.firstOrNull { it.orderNo == orderNo }
