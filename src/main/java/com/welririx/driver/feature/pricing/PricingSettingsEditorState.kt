/*
 * Holds the whole pricing settings form as one immutable data class. It combines billing template
 * fields (mode, name, version, city code, periods, waiting, return, weather and journey proof)
 * with driver operation defaults such as recording, network condition and voice broadcast.
 */
package com.welririx.driver.feature.pricing

import com.welririx.driver.app.NetworkCondition
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.driver.pricing.domain.JourneyProofRequirement

/**
 * Minutes, kilometres, yuan and percent are kept as String, so a value here may be empty or
 * non-numeric until parsed; copy can change one field while equality compares every field.
 */
internal data class PricingSettingsEditorState(
    val mode: BillingTemplateMode,
    val templateName: String,
    val version: String,
    val cityCode: String,
    val periods: List<PricingPeriodEditorState>,
    val waitingFreeMinutes: String,
    val waitingStepMinutes: String,
    val waitingPricePerStepYuan: String,
    val returnFreeDistanceKm: String,
    val returnStepKm: String,
    val returnPricePerStepYuan: String,
    val weatherPercent: String,
    val journeyProofRequirement: JourneyProofRequirement,
    val mileageCorrectionStepKm: String,
    val waitingCorrectionStepMinutes: String,
    val serviceAdvanceStepMinutes: String,
    val recordingEnabledByDefault: Boolean,
    val defaultNetworkCondition: NetworkCondition,
    val voiceBroadcastEnabled: Boolean,
)
