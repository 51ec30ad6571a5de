/*
 * Carries an optional destination coordinate and an address label for settlement.
 */
package com.welririx.driver.navigation

data class SettlementLocationResolution(
    val destinationCoordinate: String? = null,
    val locationAddressLabel: String = "",
)
