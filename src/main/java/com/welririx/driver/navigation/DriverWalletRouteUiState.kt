/*
 * UI state for the wallet route; all four fields are required and have no defaults.
 */
package com.welririx.driver.navigation

data class DriverWalletRouteUiState(
    val membershipActivatingPackageId: Long?,
    val withdrawalSubmitting: Boolean,
    val feedbackMessage: String?,
    val feedbackIsError: Boolean,
)
