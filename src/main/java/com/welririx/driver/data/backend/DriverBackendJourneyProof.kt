/*
 * Pairs one journey proof image URL with its map coordinate.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverMapCoordinate

/**
 * If not given, stage is Supplemental and capture time is read from the clock at construction.
 */
data class DriverBackendJourneyProof(
    val imageUrl: String,
    val coordinate: DriverMapCoordinate,
    val stage: JourneyProofStage = JourneyProofStage.Supplemental,
    val capturedAtEpochMillis: Long = System.currentTimeMillis(),
    val localFilePath: String? = null,
    val mimeType: String? = null,
)
