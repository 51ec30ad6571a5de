/*
 * Carries one restored snapshot of driver state: account, pricing templates, settings, any active
 * order, duty and listening flags, online-time counters, meter state, journey proofs and archived
 * orders with their settlement snapshots.
 */
package com.welririx.driver.app

import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Only shouldAutoResumeListeningAfterSettlement has a default (false), so every other field must
 * be passed; account, activeOrder, the pending create session, dutyClockId,
 * onlineStartedAtEpochMillis and onlineAccumulatedDayKey may be null.
 */
data class RestoredAppSession(
    val account: DriverAccount?,
    val pricingTemplates: List<BillingTemplate>,
    val pricingTemplate: BillingTemplate,
    val operationSettings: DriverOperationSettings,
    val activeOrder: ActiveServiceOrder?,
    val pendingWechatCreateSession: PendingWechatCreateSessionSnapshot?,
    val isOnDuty: Boolean,
    val isListening: Boolean,
    val dutyClockId: Long?,
    val onlineStartedAtEpochMillis: Long?,
    val onlineAccumulatedTodayMillis: Long,
    val onlineAccumulatedDayKey: String?,
    val serviceAutoMeterState: ServiceAutoMeterState,
    val journeyProofs: List<DriverBackendJourneyProof>,
    val archivedOrders: List<OrderListItemUi>,
    val archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    val shouldAutoResumeService: Boolean,
    val shouldAutoResumeListeningAfterSettlement: Boolean = false,
)
