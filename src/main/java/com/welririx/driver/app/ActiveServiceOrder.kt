/*
 * Holds a snapshot of one in-progress order: backend ids, route endpoints, tracking credentials,
 * the billing template with its runtime context and computed result, and the phase and waiting
 * timestamps. The computed properties read the template and runtime context each time instead of
 * keeping copies, so they change only when a new instance is made with copy(). serviceStage
 * combines the phase and the waiting flags into a single stage value.
 */
package com.welririx.driver.app

import com.welririx.driver.pricing.domain.BillingResult
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.derivedReturnDistanceKm
import com.welririx.driver.pricing.domain.effectiveWeatherSurchargePercent

/**
 * accumulatedWaitingMillis defaults to the minutes in runtimeContext converted to milliseconds, so
 * 5 minutes gives 300000; callers that pass only runtimeContext get matching values.
 */
data class ActiveServiceOrder(
    val backendOrderId: Long? = null,
    val backendSendOrderId: Long? = null,
    val orderNo: String,
    val customerName: String,
    val customerPhone: String? = null,
    val pickup: String,
    val pickupCoordinate: String? = null,
    val destination: String,
    val destinationCoordinate: String? = null,
    val cityName: String,
    val startedAtLabel: String,
    val gaodeTerminalId: String? = null,
    val gaodeTrackId: String? = null,
    val gaodeAppKey: String? = null,
    val gaodeSid: String? = null,
    val gaodeWebKey: String? = null,
    val billingTemplate: BillingTemplate,
    val recordingEnabled: Boolean,
    val networkCondition: NetworkCondition,
    val skipToPickupStage: Boolean = false,
    val mileageCorrectionStepKm: Double,
    val waitingCorrectionStepMinutes: Int,
    val serviceAdvanceStepMinutes: Int,
    val restoredFromLocalCache: Boolean,
    val lastUpdatedEpochMillis: Long,
    val phase: ActiveServicePhase,
    val arrivedAtEpochMillis: Long?,
    val serviceStartedAtEpochMillis: Long?,
    val settlementFrozenAtEpochMillis: Long? = null,
    val waitingStartedAtEpochMillis: Long?,
    val waitingPausedByBackground: Boolean = false,
    val waitingStateRevision: Long = 0L,
    val waitingMillisAtServiceStart: Long = 0L,
    val runtimeContext: BillingRuntimeContext,
    val accumulatedWaitingMillis: Long = runtimeContext.waitingDurationMinutes * 60_000L,
    val billingResult: BillingResult,
) {
    val templateName: String
        get() = billingTemplate.displayLabel()

    val weatherSurchargePercent: Int
        get() = runtimeContext.effectiveWeatherSurchargePercent(
            template = billingTemplate,
        )

    /**
     * True when any additional charge has exactly the label 停车费; the match is on the label text
     * alone.
     */
    val hasParkingFee: Boolean
        get() = runtimeContext.additionalCharges.any { it.label == "停车费" }

    /**
     * Waiting counts as visible while its timer runs or while it is paused by the background flag,
     * so a paused wait stays visible.
     */
    val isWaitingVisible: Boolean
        get() = waitingStartedAtEpochMillis != null || waitingPausedByBackground

    val derivedReturnDistanceKm: Double
        get() = runtimeContext.derivedReturnDistanceKm(
            template = billingTemplate,
        )

    /**
     * Example: InService with waitingPausedByBackground true and no waiting start time gives
     * MidWait, and Waiting with neither flag set gives Arrived.
     */
    val serviceStage: ActiveServiceStage
        get() = when (phase) {
            ActiveServicePhase.ToPickup -> ActiveServiceStage.EnRoute
            ActiveServicePhase.Waiting -> if (isWaitingVisible) {
                ActiveServiceStage.Waiting
            } else {
                ActiveServiceStage.Arrived
            }

            ActiveServicePhase.InService -> if (isWaitingVisible) {
                ActiveServiceStage.MidWait
            } else {
                ActiveServiceStage.InService
            }
        }

    /**
     * Unlike isWaitingVisible, a background pause does not count here; only a set start time does.
     */
    val isWaitingActive: Boolean
        get() = waitingStartedAtEpochMillis != null
}
