/*
 * Route UI state: a submitting flag, optional feedback text and an error flag for that text.
 */
package com.welririx.driver.navigation

data class DriverAccountSecurityRouteUiState(
    val submitting: Boolean,
    val feedbackMessage: String?,
    val feedbackIsError: Boolean,
)
