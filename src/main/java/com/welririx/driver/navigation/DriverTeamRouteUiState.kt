/*
 * Holds team route feedback text, which may be null, and whether it marks an error.
 */
package com.welririx.driver.navigation

data class DriverTeamRouteUiState(
    val feedbackMessage: String?,
    val feedbackIsError: Boolean,
)
