/*
 * Pairs a restored account with the name of the preference file it came from.
 */
package com.welririx.driver.app

data class LegacyDriverSessionSnapshot(
    val sourcePreferenceName: String,
    val account: DriverAccount,
)
