/*
 * Acts as a click handler that opens a content picker for any image MIME type. It does so only
 * when upload is allowed and none is in progress, otherwise the click does nothing. Both flags are
 * copied in when the handler is built.
 */
package com.welririx.driver.feature.service

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class LaunchJourneyProofPicker(
    private val canUploadJourneyProof: Boolean,
    private val isUploadingJourneyProof: Boolean,
    private val journeyProofPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        if (canUploadJourneyProof && !isUploadingJourneyProof) {
            journeyProofPickerLauncher.launch("image/*")
        }
    }
}
