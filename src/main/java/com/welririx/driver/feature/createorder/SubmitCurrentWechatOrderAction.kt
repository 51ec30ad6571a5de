/*
 * Wraps the inputs for submitting the current order into a zero-argument callable that forwards
 * them to submitCurrentWechatOrder. It carries the same address, billing, timing and flag holders
 * as SubmitCurrentOrderAction. It has none of that class's team, dispatch-driver or
 * selected-template-id fields, and it takes a single onCreateWechatOrder callback that accepts the
 * same CreateOrderRequest type as onCreateOrder. Plain values are fixed at construction, so newer
 * ones need a new instance. The MutableState holders are handed over as they are, which lets the
 * callee read and write their current values when invoked.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Here submissionMode is the second parameter, whereas SubmitCurrentOrderAction lists it near the
 * end. Any construction that uses positional arguments must follow this class's own order, or it
 * risks mixing up the many same-typed parameters.
 */
internal class SubmitCurrentWechatOrderAction(
    private val submitting: Boolean,
    private val submissionMode: CreateOrderSubmissionMode,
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
    private val onCreateWechatOrder: (CreateOrderRequest) -> Unit,
    private val showSubmissionModesDelegate: MutableState<Boolean>
) : () -> Unit {
    // Does no checking itself: submitting, submissionMode and all other inputs reach
    // submitCurrentWechatOrder unchanged. Repeated calls forward the same holder objects, so each
    // invocation sees whatever values earlier calls or the UI left in them.
    override fun invoke() {
        // Named arguments keep the many same-typed MutableState<String> holders, such as orderNo,
        // customerPhone and the two coordinates, from being swapped if the callee's parameter
        // order changes. They also make a renamed or removed parameter fail at compile time
        // instead of being bound to the wrong value.
        submitCurrentWechatOrder(
            submitting = submitting,
            submissionMode = submissionMode,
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
            onCreateWechatOrder = onCreateWechatOrder,
            showSubmissionModesDelegate = showSubmissionModesDelegate
        )
    }
}
