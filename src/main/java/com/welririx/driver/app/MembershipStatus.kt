/*
 * Holds membership validity as text labels, remaining days and auto-renew state.
 */
package com.welririx.driver.app

data class MembershipStatus(
    val effectiveAtLabel: String,
    val expiresAtLabel: String,
    val remainingDays: Int,
    val autoRenewEnabled: Boolean,
)
