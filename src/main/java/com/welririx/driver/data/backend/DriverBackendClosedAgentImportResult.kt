/*
 * Carries success and failure counts, a member count, and per-failure text.
 */
package com.welririx.driver.data.backend

data class DriverBackendClosedAgentImportResult(
    val successCount: Int,
    val failureCount: Int,
    val memberCount: Int,
    val failures: List<String>
)
