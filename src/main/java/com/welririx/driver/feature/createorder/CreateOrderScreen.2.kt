package com.welririx.driver.feature.createorder

import android.util.Log
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.NetworkCondition
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.pricing.domain.BillingEngine
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate

private fun buildCurrentPreviewForSubmit(
    normalizedOrderNo: String,
    orderTypeField: CreateOrderAddressField,
    orderDate: String,
    roundTripChecked: Boolean,
    pricingTemplate: BillingTemplate,
    pickupDraftState: MutableState<String>,
    pickup: MutableState<String>,
    destinationDraftState: MutableState<String>,
    destination: MutableState<String>,
    draftOrderNo: MutableState<String>,
    remark: MutableState<String>,
    startTime: MutableState<String>,
    startCoordinate: MutableState<String>,
    destinationCoordinate: MutableState<String>,
    distanceKm: MutableState<String>,
    durationMinutes: MutableState<String>,
    waitMinutes: MutableState<String>,
    weatherSurchargeEnabled: MutableState<Boolean>,
    weatherSurchargePercent: MutableState<String>,
    isUrgentDraft: MutableState<Boolean>,
    isExpressDraft: MutableState<Boolean>,
    networkConditionDraft: MutableState<String>,
    selectedTemplateState: MutableState<BillingTemplate?>,
    advancedBillingDraft: MutableState<Boolean>,
    plannedDistanceKmState: MutableState<Double?>,
    plannedDurationMinutesState: MutableState<Int?>,
    city: String
): CreateOrderPreview? {
    // While pickup is the field being edited, its non-blank draft wins over the committed pickup,
    // and a blank draft falls back to it. Destination follows the same rule below.
    val currentPreviewPickup = if (orderTypeField == CreateOrderAddressField.Pickup) {
        pickupDraft(pickupDraftState).trim().ifBlank { pickupText(pickup).trim() }
    } else pickupText(pickup).trim()
    val currentPreviewDestination = if (orderTypeField == CreateOrderAddressField.Destination) {
        destinationDraft(destinationDraftState).trim().ifBlank { destinationText(destination).trim() }
    } else destinationText(destination).trim()
    return buildCreateOrderPreview(
            orderNo = draftOrderNoText(draftOrderNo),
            orderDate = orderDate,
            remark = remarksText(remark),
            pickup = currentPreviewPickup,
            destination = currentPreviewDestination,
            city = city,
            startTime = startTimeText(startTime),
            estimatedAmountYuan = 0.0,
            startCoordinate = pickupCoordinateText(startCoordinate),
            destinationCoordinate = destinationCoordinateText(destinationCoordinate),
            distanceKm = distanceKmText(distanceKm),
            durationMinutes = durationMinutesText(durationMinutes),
            waitMinutes = waitMinutesText(waitMinutes),
            weatherSurchargeEnabled = isWeatherSurchargeEnabled(weatherSurchargeEnabled),
            weatherSurchargePercent = weatherSurchargePercentText(weatherSurchargePercent),
            recordingEnabled = com.welririx.driver.app.resolveDriverRecordingEnabled(roundTripChecked),
            isUrgent = isUrgent(isUrgentDraft),
            isExpress = isExpress(isExpressDraft),
            networkCondition = NetworkCondition.entries.first { it.name == networkConditionName(networkConditionDraft) },
            pricingTemplate = selectedTemplate(selectedTemplateState) ?: pricingTemplate,
            useAdvancedBillingReference = useAdvancedBilling(advancedBillingDraft),
            plannedDistanceKm = plannedDistanceKm(plannedDistanceKmState),
            plannedDurationMinutes = plannedDurationMinutes(plannedDurationMinutesState)
        )
}

internal fun submitCurrentOrder(
    isSubmitting: Boolean,
    normalizedOrderNo: String,
    serviceCity: String,
    selectedCity: String,
    account: DriverAccount,
    pickup: MutableState<String>,
    cityResolving: MutableState<Boolean>,
    resolvedCity: MutableState<String>,
    orderTypeField: CreateOrderAddressField,
    orderDate: String,
    roundTripChecked: Boolean,
    pricingTemplate: BillingTemplate,
    pickupDraftState: MutableState<String>,
    destinationDraftState: MutableState<String>,
    destination: MutableState<String>,
    draftOrderNo: MutableState<String>,
    remark: MutableState<String>,
    startTime: MutableState<String>,
    startCoordinate: MutableState<String>,
    destinationCoordinate: MutableState<String>,
    distanceKm: MutableState<String>,
    durationMinutes: MutableState<String>,
    waitMinutes: MutableState<String>,
    weatherSurchargeEnabled: MutableState<Boolean>,
    weatherSurchargePercent: MutableState<String>,
    isUrgentDraft: MutableState<Boolean>,
    isExpressDraft: MutableState<Boolean>,
    networkConditionDraft: MutableState<String>,
    selectedTemplateState: MutableState<BillingTemplate?>,
    advancedBillingDraft: MutableState<Boolean>,
    plannedDistanceKmState: MutableState<Double?>,
    plannedDurationMinutesState: MutableState<Int?>,
    submissionMode: CreateOrderSubmissionMode,
    onCreateOrder: (CreateOrderRequest) -> Unit,
    onCreateDispatchOrder: (CreateDispatchOrderRequest) -> Unit,
    activeDispatchTarget: CreateOrderTeamDispatchTarget?,
    activeDispatchRoundId: Long?,
    activeDispatchDeadlineAtMillis: String?,
    selectedTemplateId: MutableState<String>,
    dispatchDriverIdState: MutableState<Long>,
    dispatchDriverNameState: MutableState<String>,
    submittingState: MutableState<Boolean>
) {
    // Repeat calls while a submission is in progress are ignored.
    if (isSubmitting) return

            // The city is resolved before the preview because a blank city makes the preview null.
            val submitCity = resolveCityForSubmit(
                normalizedOrderNo,
                serviceCity,
                selectedCity,
                account,
                pickup,
                cityResolving,
                resolvedCity
            )
            val previewNow = buildCurrentPreviewForSubmit(
                normalizedOrderNo,
                orderTypeField,
                orderDate,
                roundTripChecked,
                pricingTemplate,
                pickupDraftState,
                pickup,
                destinationDraftState,
                destination,
                draftOrderNo,
                remark,
                startTime,
                startCoordinate,
                destinationCoordinate,
                distanceKm,
                durationMinutes,
                waitMinutes,
                weatherSurchargeEnabled,
                weatherSurchargePercent,
                isUrgentDraft,
                isExpressDraft,
                networkConditionDraft,
                selectedTemplateState,
                advancedBillingDraft,
                plannedDistanceKmState,
                plannedDurationMinutesState,
                submitCity
            )
            // A null preview sends nothing and leaves the draft number and submittingState
            // unchanged. That happens with an unparsable time or number, a blank date, pickup or
            // city, a negative value or an invalid surcharge percent.
            previewNow?.let { preview ->
                // Write the normalized addresses back so the form shows what was submitted.
                if (preview.request.pickup != pickupText(pickup)) {
                    // Both the committed value and the draft are set, so the next preview reads
                    // the same trimmed text whichever field is active.
                    setPickup(pickup, preview.request.pickup)
                    setPickupDraft(pickupDraftState, preview.request.pickup)
                }
                if (preview.request.destination != destinationText(destination)) {
                    setDestination(destination, preview.request.destination)
                    setDestinationDraft(destinationDraftState, preview.request.destination)
                }
                val currentTemplate = pricingTemplate
                Log.d(
                    "ThwCreateOrder",
                    "submit orderNo=${preview.request.orderNo} " +
                        "templateId=${preview.request.pricingTemplateId} " +
                        "selectedTemplateId=${selectedTemplateIdText(selectedTemplateId)} " +
                        "effectiveTemplateId=${currentTemplate.id} " +
                        "selectedTemplateName=${currentTemplate.name} " +
                        "previewTotal=${preview.billingResult.totalYuan.formatCurrency()} " +
                        "previewBaseFare=${preview.billingResult.activePeriod.baseFareYuan.formatCurrency()} " +
                        "previewPeriod=${preview.billingResult.activePeriod.label} " +
                        "${preview.billingResult.activePeriod.timeWindowLabel} " +
                        "pickup=${preview.request.pickup} pickupDraft=${pickupDraft(pickupDraftState).trim()} " +
                        "destination=${preview.request.destination} destinationDraft=${destinationDraft(destinationDraftState).trim()} " +
                        "destinationCoordinate=${preview.request.destinationCoordinate}"
                )
                when (submissionMode) {
                    // Direct passes the bare request. The other modes wrap it in
                    // CreateDispatchOrderRequest with the mode repeated.
                    CreateOrderSubmissionMode.Direct -> onCreateOrder(preview.request)
                    CreateOrderSubmissionMode.OrderPool -> onCreateDispatchOrder(
                        CreateDispatchOrderRequest(
                            order = preview.request,
                            dispatchMode = CreateOrderSubmissionMode.OrderPool
                        )
                    )

                    CreateOrderSubmissionMode.AssignDriver -> onCreateDispatchOrder(
                        CreateDispatchOrderRequest(
                            order = preview.request,
                            dispatchMode = CreateOrderSubmissionMode.AssignDriver,
                            targetDriverId = dispatchDriverId(
                                dispatchDriverIdState
                            ),
                            targetDriverName = dispatchDriverName(
                                dispatchDriverNameState
                            ),
                            dispatchRoundId = if (activeDispatchTarget != null) activeDispatchRoundId else null,
                            dispatchDeadlineAtMillis = if (activeDispatchTarget != null) {
                                activeDispatchDeadlineAtMillis
                            } else {
                                null
                            }
                        )
                    )

                    CreateOrderSubmissionMode.Team -> onCreateDispatchOrder(
                        CreateDispatchOrderRequest(
                            order = preview.request,
                            dispatchMode = CreateOrderSubmissionMode.Team,
                            dispatchRoundId = activeDispatchRoundId,
                            dispatchDeadlineAtMillis = activeDispatchDeadlineAtMillis
                        )
                    )
                }
                // A fresh draft number replaces the used one once the request is handed off, so
                // the next submission gets a new number.
                setDraftOrderNo(draftOrderNo, buildDraftOrderNo())
                setSubmitting(submittingState, false)
            }
}

internal fun submitCurrentWechatOrder(
    isSubmitting: Boolean,
    activeSubmissionMode: CreateOrderSubmissionMode,
    normalizedOrderNo: String,
    serviceCity: String,
    selectedCity: String,
    account: DriverAccount,
    pickup: MutableState<String>,
    cityResolving: MutableState<Boolean>,
    resolvedCity: MutableState<String>,
    orderTypeField: CreateOrderAddressField,
    orderDate: String,
    roundTripChecked: Boolean,
    pricingTemplate: BillingTemplate,
    pickupDraftState: MutableState<String>,
    destinationDraftState: MutableState<String>,
    destination: MutableState<String>,
    draftOrderNo: MutableState<String>,
    remark: MutableState<String>,
    startTime: MutableState<String>,
    startCoordinate: MutableState<String>,
    destinationCoordinate: MutableState<String>,
    distanceKm: MutableState<String>,
    durationMinutes: MutableState<String>,
    waitMinutes: MutableState<String>,
    weatherSurchargeEnabled: MutableState<Boolean>,
    weatherSurchargePercent: MutableState<String>,
    isUrgentDraft: MutableState<Boolean>,
    isExpressDraft: MutableState<Boolean>,
    networkConditionDraft: MutableState<String>,
    selectedTemplateState: MutableState<BillingTemplate?>,
    advancedBillingDraft: MutableState<Boolean>,
    plannedDistanceKmState: MutableState<Double?>,
    plannedDurationMinutesState: MutableState<Int?>,
    onCreateWechatOrder: (CreateOrderRequest) -> Unit,
    submittingState: MutableState<Boolean>
) {
    // WeChat orders go out only in Direct mode. Any other mode returns without building a preview.
    if (isSubmitting || activeSubmissionMode != CreateOrderSubmissionMode.Direct) return
            val submitCity = resolveCityForSubmit(
                normalizedOrderNo,
                serviceCity,
                selectedCity,
                account,
                pickup,
                cityResolving,
                resolvedCity
            )
            val previewNow = buildCurrentPreviewForSubmit(
                normalizedOrderNo,
                orderTypeField,
                orderDate,
                roundTripChecked,
                pricingTemplate,
                pickupDraftState,
                pickup,
                destinationDraftState,
                destination,
                draftOrderNo,
                remark,
                startTime,
                startCoordinate,
                destinationCoordinate,
                distanceKm,
                durationMinutes,
                waitMinutes,
                weatherSurchargeEnabled,
                weatherSurchargePercent,
                isUrgentDraft,
                isExpressDraft,
                networkConditionDraft,
                selectedTemplateState,
                advancedBillingDraft,
                plannedDistanceKmState,
                plannedDurationMinutesState,
                submitCity
            )
            previewNow?.let { preview ->
                // Write the normalized addresses back so the form shows what was submitted.
                if (preview.request.pickup != pickupText(pickup)) {
                    setPickup(pickup, preview.request.pickup)
                    setPickupDraft(pickupDraftState, preview.request.pickup)
                }
                if (preview.request.destination != destinationText(destination)) {
                    setDestination(destination, preview.request.destination)
                    setDestinationDraft(destinationDraftState, preview.request.destination)
                }
                Log.d(
                    "ThwCreateOrder",
                    "submit wechat orderNo=${preview.request.orderNo} " +
                        "templateId=${preview.request.pricingTemplateId} " +
                        "pickup=${preview.request.pickup} " +
                        "destination=${preview.request.destination} " +
                        "destinationCoordinate=${preview.request.destinationCoordinate}"
                )
                onCreateWechatOrder(preview.request)
                setDraftOrderNo(draftOrderNo, buildDraftOrderNo())
                setSubmitting(submittingState, false)
            }
}

internal fun nestedStateText(state: MutableState<String>): String {
    return state.value
}

private fun buildCreateOrderPreview(
    orderNo: String,
    orderDate: String,
    remark: String,
    pickup: String,
    destination: String,
    city: String,
    startTime: String,
    estimatedAmountYuan: Double,
    startCoordinate: String,
    destinationCoordinate: String,
    distanceKm: String,
    durationMinutes: String,
    waitMinutes: String,
    weatherSurchargeEnabled: Boolean,
    weatherSurchargePercent: String,
    recordingEnabled: Boolean,
    isUrgent: Boolean,
    isExpress: Boolean,
    networkCondition: NetworkCondition,
    pricingTemplate: BillingTemplate,
    useAdvancedBillingReference: Boolean,
    plannedDistanceKm: Double?,
    plannedDurationMinutes: Int?
): CreateOrderPreview? {
    // Any unparsable time or number, blank required text or negative quantity yields null rather
    // than a partial preview. Destination is not required here.
    val startMinuteOfDay = parseMinuteOfDay(startTime) ?: return null
    val distanceKmValue = distanceKm.toDoubleOrNull() ?: return null
    val durationMinutesValue = durationMinutes.toIntOrNull() ?: return null
    val waitMinutesValue = waitMinutes.toIntOrNull() ?: return null
    if (orderDate.isBlank() || pickup.isBlank() || city.isBlank()) return null
    if (durationMinutesValue < 0 || waitMinutesValue < 0 || distanceKmValue < 0.0) return null
    val weatherSurchargePercentValue =
        parseCreateOrderWeatherSurchargePercent(weatherSurchargeEnabled, weatherSurchargePercent) ?: return null
    // Planned route values replace the entered ones unless the advanced billing reference is used.
    val billingDistanceKm =
        if (useAdvancedBillingReference || plannedDistanceKm == null) distanceKmValue else plannedDistanceKm
    val billingDurationMinutes =
        if (useAdvancedBillingReference || plannedDurationMinutes == null) durationMinutesValue else plannedDurationMinutes
    // Waiting time is billed only when the advanced billing reference is used. Otherwise the
    // engine gets 0 wait minutes, but the request still records the entered waitMinutesValue.
    val billingWaitMinutes = if (useAdvancedBillingReference) waitMinutesValue else 0
    val context = BillingRuntimeContext(
        orderNo,
        pricingTemplate.cityCode,
        startMinuteOfDay,
        billingDistanceKm,
        billingDurationMinutes,
        billingWaitMinutes,
        0.0,
        weatherSurchargeEnabled,
        weatherSurchargePercentValue.takeIf { weatherSurchargeEnabled }
    )
    val billingResult = BillingEngine.calculate(pricingTemplate, context)
    val request = CreateOrderRequest(
        orderNo,
        orderDate.trim(),
        remark.trim(),
        pickup.trim(),
        destination.trim(),
        city.trim(),
        startTime.trim(),
        pricingTemplate.id,
        estimatedAmountYuan.takeIf { it > 0.0 } ?: billingResult.totalYuan,
        startCoordinate,
        destinationCoordinate,
        startMinuteOfDay,
        distanceKmValue,
        durationMinutesValue,
        waitMinutesValue,
        weatherSurchargeEnabled,
        weatherSurchargePercentValue,
        recordingEnabled,
        isUrgent,
        isExpress,
        networkCondition,
        plannedDistanceKm,
        plannedDurationMinutes
    )
    // The preview pairs the request with the billing result so the caller can log the fare the
    // request was priced with.
    return CreateOrderPreview(request, billingResult)
}
