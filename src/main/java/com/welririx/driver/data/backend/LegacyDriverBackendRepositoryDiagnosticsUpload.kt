package com.welririx.driver.data.backend

import org.json.JSONObject

/**
 * Sends a diagnostics snapshot through the backend's client error log, the same endpoint the order
 * issue reports use; the error code keeps it apart from order faults.
 */
internal suspend fun LegacyDriverBackendRepository.uploadDiagnosticsSnapshot(
    request: DiagnosticsUploadRequest,
): JSONObject = reportOrderIssueLog(
    account = request.account,
    errorCode = request.errorCode,
    errorMessage = request.report,
)
