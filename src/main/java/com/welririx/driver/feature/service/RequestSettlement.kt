/*
 * Bundles everything requestSettlement needs into a no-argument callback. Order, proofs, next
 * proof stage, upload flags and the picker launcher are all captured at construction.
 */
package com.welririx.driver.feature.service

import android.content.Context
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.JourneyProofStage

/**
 * settlementEntrySubmitting is a plain Boolean snapshot that this object cannot change.
 * localSettlementSubmitting is a MutableState, so requestSettlement can update it, and composables
 * that read the same holder see the update.
 */
internal class RequestSettlement(
    private val settlementEntrySubmitting: Boolean,
    private val activeOrder: ActiveServiceOrder,
    private val journeyProofs: List<DriverBackendJourneyProof>,
    private val nextJourneyProofStage: JourneyProofStage,
    private val onNavigateSettlement: () -> Unit,
    private val context: Context,
    private val canUploadJourneyProof: Boolean,
    private val isUploadingJourneyProof: Boolean,
    private val journeyProofPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val localSettlementSubmitting: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Arguments are forwarded in requestSettlement's parameter order, so adding or reordering a
     * field here means changing that call too.
     */
    override fun invoke() {
        requestSettlement(
            settlementEntrySubmitting,
            activeOrder,
            journeyProofs,
            nextJourneyProofStage,
            onNavigateSettlement,
            context,
            canUploadJourneyProof,
            isUploadingJourneyProof,
            journeyProofPickerLauncher,
            localSettlementSubmitting,
        )
    }
}
