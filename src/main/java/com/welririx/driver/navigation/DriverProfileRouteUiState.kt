/*
 * Immutable value holding per-action in-progress flags and two separate feedback messages, each
 * paired with its own error flag.
 */
package com.welririx.driver.navigation

/**
 * Only the three password fields have defaults, so callers must pass every other field.
 */
data class DriverProfileRouteUiState(
    val avatarUploading: Boolean,
    val collectionQrUploading: Boolean,
    val diagnosticsUploading: Boolean,
    val basicProfileUpdating: Boolean,
    val passwordSubmitting: Boolean = false,
    val passwordFeedbackMessage: String? = null,
    val passwordFeedbackIsError: Boolean = false,
    val feedbackMessage: String?,
    val feedbackIsError: Boolean
)
