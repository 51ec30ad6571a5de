package com.welririx.driver.data.backend

/**
 * Where to put the bytes of an upload, and the URL the stored file is read from afterwards.
 */
data class DriverBackendOssUploadTicket(
    val uploadUrl: String,
    val fileUrl: String,
)
