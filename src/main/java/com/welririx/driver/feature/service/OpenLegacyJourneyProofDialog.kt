/*
 * Opens the legacy journey proof dialog by setting its state to true. It does so only when upload
 * is allowed and idle, judged by the flag values captured when the handler was built.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class OpenLegacyJourneyProofDialog(
    private val canUploadJourneyProof: Boolean,
    private val isUploadingJourneyProof: Boolean,
    private val showLegacyJourneyProofDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (canUploadJourneyProof && !isUploadingJourneyProof) {
            showLegacyJourneyProofDialog.value = true
        }
    }
}
