/*
 * Wraps every input needed to submit an order into a zero-argument callable whose invoke hands
 * them all to submitCurrentOrder. Plain values such as submitting, the city names, the account,
 * the effective pricing template, the submission mode and the team fields are fixed when the
 * object is built, so a new instance is needed to pass newer ones. The MutableState holders are
 * passed on as holders, so the callee reads their values at call time and can write back to them.
 * Both onCreateOrder and onCreateDispatch are handed over, and any choice between them is left to
 * submitCurrentOrder.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Implementing () -> Unit lets an instance be passed wherever a no-argument callback is expected.
 * It is not a data class, so two instances built from equal inputs still compare unequal by
 * identity.
 */
internal class SubmitCurrentOrderAction(
    private val submitting: Boolean,
    private val currentCityName: String,
    private val detectedCityName: String,
    private val detectedPickupAddress: String,
    private val account: DriverAccount,
    private val pickupDelegate: MutableState<String>,
    private val cityEditedManuallyDelegate: MutableState<Boolean>,
    private val cityNameDelegate: MutableState<String>,
    private val activeAddressField: CreateOrderAddressField,
    private val resolvedCustomerName: String,
    private val recordingEnabled: Boolean,
    private val effectivePricingTemplate: BillingTemplate?,
    private val pickupSearchTextDelegate: MutableState<String>,
    private val destinationSearchTextDelegate: MutableState<String>,
    private val destinationDelegate: MutableState<String>,
    private val orderNoDelegate: MutableState<String>,
    private val customerPhoneDelegate: MutableState<String>,
    private val startedAtLabelDelegate: MutableState<String>,
    private val pickupCoordinateDelegate: MutableState<String>,
    private val destinationCoordinateDelegate: MutableState<String>,
    private val traveledDistanceKmTextDelegate: MutableState<String>,
    private val serviceDurationMinutesTextDelegate: MutableState<String>,
    private val waitingDurationMinutesTextDelegate: MutableState<String>,
    private val applyWeatherSurchargeDelegate: MutableState<Boolean>,
    private val weatherTotalPercentTextDelegate: MutableState<String>,
    private val msgSendStartDelegate: MutableState<Boolean>,
    private val msgSendEndDelegate: MutableState<Boolean>,
    private val networkConditionNameDelegate: MutableState<String>,
    private val selectedPricingTemplateSnapshotDelegate: MutableState<BillingTemplate?>,
    private val showAdvancedBillingDelegate: MutableState<Boolean>,
    private val plannedDistanceKmDelegate: MutableState<Double?>,
    private val plannedDurationMinutesDelegate: MutableState<Int?>,
    private val submissionMode: CreateOrderSubmissionMode,
    private val onCreateOrder: (CreateOrderRequest) -> Unit,
    private val onCreateDispatch: (CreateDispatchOrderRequest) -> Unit,
    private val teamDispatchTarget: CreateOrderTeamDispatchTarget?,
    private val teamId: Long?,
    private val teamName: String,
    private val selectedPricingTemplateIdDelegate: MutableState<String>,
    private val selectedDispatchDriverIdDelegate: MutableState<Long?>,
    private val selectedDispatchDriverNameDelegate: MutableState<String>,
    private val showSubmissionModesDelegate: MutableState<Boolean>
) : () -> Unit {
    // Performs no checks of its own: submitting and every other input reach submitCurrentOrder
    // unchanged. Each call forwards the same holder objects, so repeated invocations act on the
    // same shared state rather than on copies taken at construction.
    override fun invoke() {
        // Arguments are passed by name because many parameters share a type. For example, the
        // MutableState<String> holders for pickup, destination and their two search texts could be
        // swapped silently by a positional call after the callee's parameters were reordered.
        // Named passing prevents that, and turns a renamed or removed parameter into a compile
        // error. It also lets this constructor list its fields in a different order from the
        // callee, as it does with submissionMode.
        submitCurrentOrder(
            submitting = submitting,
            currentCityName = currentCityName,
            detectedCityName = detectedCityName,
            detectedPickupAddress = detectedPickupAddress,
            account = account,
            pickupDelegate = pickupDelegate,
            cityEditedManuallyDelegate = cityEditedManuallyDelegate,
            cityNameDelegate = cityNameDelegate,
            activeAddressField = activeAddressField,
            resolvedCustomerName = resolvedCustomerName,
            recordingEnabled = recordingEnabled,
            effectivePricingTemplate = effectivePricingTemplate,
            pickupSearchTextDelegate = pickupSearchTextDelegate,
            destinationSearchTextDelegate = destinationSearchTextDelegate,
            destinationDelegate = destinationDelegate,
            orderNoDelegate = orderNoDelegate,
            customerPhoneDelegate = customerPhoneDelegate,
            startedAtLabelDelegate = startedAtLabelDelegate,
            pickupCoordinateDelegate = pickupCoordinateDelegate,
            destinationCoordinateDelegate = destinationCoordinateDelegate,
            traveledDistanceKmTextDelegate = traveledDistanceKmTextDelegate,
            serviceDurationMinutesTextDelegate = serviceDurationMinutesTextDelegate,
            waitingDurationMinutesTextDelegate = waitingDurationMinutesTextDelegate,
            applyWeatherSurchargeDelegate = applyWeatherSurchargeDelegate,
            weatherTotalPercentTextDelegate = weatherTotalPercentTextDelegate,
            msgSendStartDelegate = msgSendStartDelegate,
            msgSendEndDelegate = msgSendEndDelegate,
            networkConditionNameDelegate = networkConditionNameDelegate,
            selectedPricingTemplateSnapshotDelegate = selectedPricingTemplateSnapshotDelegate,
            showAdvancedBillingDelegate = showAdvancedBillingDelegate,
            plannedDistanceKmDelegate = plannedDistanceKmDelegate,
            plannedDurationMinutesDelegate = plannedDurationMinutesDelegate,
            submissionMode = submissionMode,
            onCreateOrder = onCreateOrder,
            onCreateDispatch = onCreateDispatch,
            teamDispatchTarget = teamDispatchTarget,
            teamId = teamId,
            teamName = teamName,
            selectedPricingTemplateIdDelegate = selectedPricingTemplateIdDelegate,
            selectedDispatchDriverIdDelegate = selectedDispatchDriverIdDelegate,
            selectedDispatchDriverNameDelegate = selectedDispatchDriverNameDelegate,
            showSubmissionModesDelegate = showSubmissionModesDelegate
        )
    }
}
