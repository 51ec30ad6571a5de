/*
 * Bundles six proof media strings: five photos, one per named view, and one video.
 */
package com.welririx.driver.data.backend

data class DriverBackendLegacyJourneyProofPackage(
    val photoFront: String,
    val photoBack: String,
    val photoLeft: String,
    val photoRight: String,
    val photoDashboard: String,
    val videoAround: String,
)
