package com.welririx.driver.navigation

/**
 * Outcome of the listening flow. message is optional and defaults to null.
 */
data class DriverListeningFlowResult(
    val isListening: Boolean,
    val message: String? = null,
)
