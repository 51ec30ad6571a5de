/*
 * Pairs chosen destination text with an optional coordinate string.
 */
package com.welririx.driver.feature.service

data class ServiceDestinationUpdate(
    val destination: String,
    val destinationCoordinate: String?,
)
