/*
 * Holds an order's start-time label strings, plus a nullable completion label.
 */
package com.welririx.driver.data.backend

data class DriverBackendOrderTimeLabels(
    val startedAtLabel: String,
    val startedAtFullLabel: String,
    val listStartedAtLabel: String,
    val completedAtLabel: String?,
)
