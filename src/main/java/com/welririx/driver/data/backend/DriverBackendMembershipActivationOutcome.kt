package com.welririx.driver.data.backend

/**
 * Private at top level, so only code in this file can use it.
 */
data class DriverBackendMembershipActivationOutcome(
    val effectiveDateLabel: String?,
    val createdNewRecord: Boolean,
)
