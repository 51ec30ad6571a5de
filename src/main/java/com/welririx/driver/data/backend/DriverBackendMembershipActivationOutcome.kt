package com.welririx.driver.data.backend

/**
 * What activating a membership record returned: the effective date, when the backend gives one,
 * and whether a new record was made.
 */
data class DriverBackendMembershipActivationOutcome(
    val effectiveDateLabel: String?,
    val createdNewRecord: Boolean,
)
