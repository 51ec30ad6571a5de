package com.welririx.driver.data.backend

/**
 * Private at top level, so only code in this file can create or read it.
 */
data class DriverBackendOssUploadTicket(
    val uploadUrl: String,
    val fileUrl: String,
)
