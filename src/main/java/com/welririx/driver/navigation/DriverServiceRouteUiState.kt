/*
 * Immutable value gathering the service route's inputs: sync summary, map position, recording
 * state, track counts and path, journey proofs and submission flags.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.SyncQueueSummary
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.backend.DriverBackendJourneyProof

/**
 * No field has a default; only the map coordinate and the proof status message may be null.
 */
internal data class DriverServiceRouteUiState(
    val syncSummary: SyncQueueSummary,
    val mapDriverCoordinate: DriverMapCoordinate?,
    val recordingState: DriverRecordingState,
    val trackPointCount: Int,
    val ignoredTrackPointCount: Int,
    val driverPath: List<DriverMapCoordinate>,
    val journeyProofs: List<DriverBackendJourneyProof>,
    val isUploadingJourneyProof: Boolean,
    val journeyProofStatusMessage: String?,
    val canUploadJourneyProof: Boolean,
    val serviceStartSubmitting: Boolean,
    val settlementEntrySubmitting: Boolean,
)
