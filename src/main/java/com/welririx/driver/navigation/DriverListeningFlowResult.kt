package com.welririx.driver.navigation

/**
 * Outcome of the listening flow. feedbackMessage is optional and defaults to null.
 */
data class DriverListeningFlowResult(
    val success: Boolean,
    val feedbackMessage: String? = null,
)
