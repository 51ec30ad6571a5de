/*
 * Limits file uploads and registrations per flush and records whether the network is metered.
 */
package com.welririx.driver.data.backend

data class AudioUploadFlushBudget(
    val maxFileUploadsPerFlush: Int,
    val maxRegisterPerFlush: Int,
    val meteredNetwork: Boolean
)
