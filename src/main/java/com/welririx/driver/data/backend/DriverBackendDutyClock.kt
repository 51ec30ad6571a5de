/*
 * Immutable record pairing a nullable clock id with a start-time label string.
 */
package com.welririx.driver.data.backend

data class DriverBackendDutyClock(
    val clockId: Long?,
    val startedAtLabel: String,
)
