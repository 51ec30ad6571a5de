/*
 * Groups the six local proof files of one package: five photos and one walk-around video.
 */
package com.welririx.driver.feature.service

data class ServiceLegacyJourneyProofPackageUpload(
    val photoFront: ServiceJourneyProofLocalFile,
    val photoBack: ServiceJourneyProofLocalFile,
    val photoLeft: ServiceJourneyProofLocalFile,
    val photoRight: ServiceJourneyProofLocalFile,
    val photoDashboard: ServiceJourneyProofLocalFile,
    val videoAround: ServiceJourneyProofLocalFile,
) {
    /**
     * Leaves out the video, so callers get only the five photos in a fixed order.
     */
    fun imageFiles() = listOf(photoFront, photoBack, photoLeft, photoRight, photoDashboard)

    /**
     * Appends the video after the photos, so the list always has six entries.
     */
    fun allFiles() = imageFiles() + videoAround
}
