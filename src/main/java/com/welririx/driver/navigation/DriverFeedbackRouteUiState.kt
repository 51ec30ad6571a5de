/*
 * Feedback route UI state: two progress flags and an optional message marked as error or not.
 */
package com.welririx.driver.navigation

data class DriverFeedbackRouteUiState(
    val submitting: Boolean,
    val loading: Boolean,
    val feedbackMessage: String?,
    val feedbackIsError: Boolean
)
