package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

/**
 * Shows the outcome of the last journey proof upload on the service page.
 */
internal fun setJourneyProofStatusMessage(
    journeyProofStatusMessageState: MutableState<String?>,
    message: String?,
) {
    journeyProofStatusMessageState.value = message
}
