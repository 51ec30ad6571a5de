/*
 * Immutable value holding the settings route's two submission flags, an optional insurance terms
 * document and one feedback message.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.backend.DriverBackendPolicyDocument

/**
 * No field has a default, so callers supply all five.
 */
internal data class DriverSettingsRouteUiState(
    val phoneChangeSubmitting: Boolean,
    val accountCancellationSubmitting: Boolean,
    val insuranceTermsDocument: DriverBackendPolicyDocument?,
    val feedbackMessage: String?,
    val feedbackIsError: Boolean,
)
