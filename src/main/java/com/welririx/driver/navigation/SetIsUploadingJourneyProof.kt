package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

/**
 * Marks whether a journey proof upload is running; the service page greys its upload entries
 * while it is.
 */
internal fun setIsUploadingJourneyProof(
    isUploadingJourneyProofState: MutableState<Boolean>,
    uploading: Boolean,
) {
    isUploadingJourneyProofState.value = uploading
}
