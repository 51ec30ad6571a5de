/*
 * Gathers the five photos and the video into one upload package and passes it to the caller's
 * submit callback. It is a plain no-argument function object, so it can be handed directly to
 * anything that expects a click handler.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class SubmitPackageAction(
    private val onSubmit: (ServiceLegacyJourneyProofPackageUpload) -> Unit,
    private val photoFrontDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoBackDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoLeftDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoRightDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoDashboardDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val videoAroundDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val submittedDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Submit only once every photo and the video have been selected.
        val photoFront = photoFrontDelegate.value ?: return
        val photoBack = photoBackDelegate.value ?: return
        val photoLeft = photoLeftDelegate.value ?: return
        val photoRight = photoRightDelegate.value ?: return
        val photoDashboard = photoDashboardDelegate.value ?: return
        val videoAround = videoAroundDelegate.value ?: return
        val upload =
            ServiceLegacyJourneyProofPackageUpload(
                photoFront,
                photoBack,
                photoLeft,
                photoRight,
                photoDashboard,
                videoAround,
            )
        // This line runs only when all six files are present. The flag is written before onSubmit
        // is called, so it stays true even if the callback throws.
        submittedDelegate.value = true
        onSubmit(upload)
    }
}
