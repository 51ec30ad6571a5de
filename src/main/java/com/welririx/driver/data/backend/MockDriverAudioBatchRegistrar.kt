/*
 * Registrar stub that reports every given task as registered by returning the set of their ids.
 */
package com.welririx.driver.data.backend

class MockDriverAudioBatchRegistrar : DriverAudioBatchRegistrar {
    override fun registerBatch(tasks: List<PendingAudioUploadTask>): DriverAudioBatchRegisterResult =
        DriverAudioBatchRegisterResult(
            tasks.map { it.id }.toSet(),
        )
}
