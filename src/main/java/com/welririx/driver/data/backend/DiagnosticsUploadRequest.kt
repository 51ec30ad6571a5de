package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

/**
 * A diagnostics snapshot ready to go up: the account whose token files it, the error code the
 * backend files it under, and the report itself as JSON text.
 */
data class DiagnosticsUploadRequest(
    val account: DriverAccount,
    val errorCode: String,
    val report: String,
)
