package com.welririx.driver.navigation

import android.util.Log

import androidx.compose.runtime.MutableState

import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverOrderAudioUploadRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository

/**
 * Reads the queues again after a settlement's cleanup. The recording upload queue is shown, so
 * its state takes the stored snapshot; the other two have no state here and are only counted in
 * the log.
 */
internal fun refreshPostSettlementQueueSnapshots(
    syncRepository: DriverOrderSyncRepository,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    driverId: Long,
    audioUploadRepository: DriverOrderAudioUploadRepository,
    audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
) {
    audioUploadQueue.value = audioUploadRepository.snapshot()
    Log.d(
        "ThwSettlementSync",
        "queues after settlement sync=${syncRepository.snapshot().pendingEvents.size} " +
            "local=${localOrderSyncRepository.snapshot().count { it.driverId == driverId }} " +
            "audio=${audioUploadQueue.value.pendingTasks.size}",
    )
}
