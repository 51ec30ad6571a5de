/*
 * Splits a batch registration outcome into registered and still-pending task ids.
 */
package com.welririx.driver.data.backend

data class DriverAudioBatchRegisterResult(
    val registeredTaskIds: Set<String>,
    val pendingTaskIds: Set<String> = emptySet(),
)
