package com.welririx.driver.feature.createorder

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.NetworkCondition
import com.welririx.driver.app.driverRecordingEnabledByPolicy
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.formatDistance
import com.welririx.driver.app.formatDuration
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.map.resolveDriveRoute
import com.welririx.driver.data.map.resolveDriverDestinationCoordinate
import com.welririx.driver.feature.pricing.PricingEstimatorAppliedResult
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.components.DriverMapCameraBehavior
import com.welririx.driver.ui.components.DriverMapSurface
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.WarningColor
import kotlinx.coroutines.delay

@Composable
fun CreateOrderScreen(
    account: DriverAccount,
    pricingTemplate: BillingTemplate,
    pricingTemplates: List<BillingTemplate>,
    operationSettings: DriverOperationSettings,
    locationSnapshot: DriverLocationSnapshot,
    recordingPermissionGranted: Boolean,
    teamId: Long?,
    teamName: String?,
    initialSubmissionMode: CreateOrderSubmissionMode? = null,
    teamDispatchTarget: CreateOrderTeamDispatchTarget? = null,
    dispatchNearbyDrivers: List<CreateOrderDispatchDriverOption>,
    dispatchDriversLoading: Boolean,
    submitting: Boolean,
    onLocationPermissionChanged: (Boolean) -> Unit,
    onBack: () -> Unit,
    onRequestDispatchDrivers: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    estimatorAppliedResult: PricingEstimatorAppliedResult?,
    onConsumeEstimatorAppliedResult: () -> Unit,
    onPersistDetectedCity: (String) -> Unit,
    onCreateOrder: (CreateOrderRequest) -> Unit,
    onCreateWechatOrder: (CreateOrderRequest) -> Unit,
    onCreateDispatch: (CreateDispatchOrderRequest) -> Unit,
) {
    val context = LocalContext.current
    val initialCityName =
        remember(locationSnapshot.cityName, locationSnapshot.districtName, account.cityName) {
            resolveCreateOrderDetectedCityName(
                locationSnapshot.cityName,
                locationSnapshot.districtName,
                account.cityName,
            )
        }
    // Empty when the location lookup failed, so a failed snapshot never prefills the pickup.
    val initialPickupValue =
        remember(locationSnapshot) {
            if (locationSnapshot.isSuccessful) {
                locationSnapshot.pickupPrefillLabel.trim()
            } else {
                ""
            }
        }
    val initialPickupCoordinate =
        remember(locationSnapshot.coordinate, locationSnapshot.isSuccessful) {
            if (locationSnapshot.isSuccessful) {
                locationSnapshot.coordinate?.toBackendCoordinateString()
            } else {
                null
            }
        }
    var customerName by rememberSaveable { mutableStateOf("") }
    var customerPhone by rememberSaveable { mutableStateOf("") }
    var pickup by rememberSaveable { mutableStateOf(initialPickupValue) }
    var pickupEditedManually by rememberSaveable { mutableStateOf(false) }
    var destination by rememberSaveable { mutableStateOf("") }
    var pickupCoordinate by rememberSaveable { mutableStateOf(initialPickupCoordinate) }
    var destinationCoordinate by rememberSaveable { mutableStateOf<String?>(null) }
    var pickupSearchText by rememberSaveable { mutableStateOf(initialPickupValue) }
    var destinationSearchText by rememberSaveable { mutableStateOf("") }
    var cityName by rememberSaveable { mutableStateOf(initialCityName) }
    var cityEditedManually by rememberSaveable { mutableStateOf(false) }
    var startedAtLabel by rememberSaveable { mutableStateOf("") }
    var traveledDistanceKmText by rememberSaveable { mutableStateOf("") }
    var serviceDurationMinutesText by rememberSaveable { mutableStateOf("") }
    var waitingDurationMinutesText by rememberSaveable { mutableStateOf("") }
    var weatherFeeTouched by rememberSaveable { mutableStateOf(false) }
    var weatherFeeConfirmed by rememberSaveable { mutableStateOf(pricingTemplate.weatherSurchargePercent > 0) }
    var weatherSurchargePercentText by rememberSaveable {
        mutableStateOf(defaultCreateOrderWeatherTotalPercent(pricingTemplate.weatherSurchargePercent).toString())
    }
    var weatherSurchargeRateOptionName by rememberSaveable {
        mutableStateOf(
            resolveCreateOrderWeatherRateOption(
                weatherSurchargePercentText,
            ).name,
        )
    }
    val recordingEnabled = remember { driverRecordingEnabledByPolicy() }
    val recordingPermissionReady = !recordingEnabled || recordingPermissionGranted
    // Keyed on the setting, so a changed default resets the toggle and discards the user's choice.
    var smsStartEnabled by rememberSaveable(operationSettings.defaultCreateOrderSmsStartEnabled) {
        mutableStateOf(operationSettings.defaultCreateOrderSmsStartEnabled)
    }
    var smsEndEnabled by rememberSaveable(operationSettings.defaultCreateOrderSmsEndEnabled) {
        mutableStateOf(operationSettings.defaultCreateOrderSmsEndEnabled)
    }
    // Never reassigned, so it stays at the operation setting's default from first composition.
    val networkConditionName by rememberSaveable { mutableStateOf(operationSettings.defaultNetworkCondition.name) }
    var showAdvancedTripSection by rememberSaveable { mutableStateOf(false) }
    var activeAddressFieldName by rememberSaveable { mutableStateOf("") }
    // Recomputed when the initial mode or the target driver changes. A team dispatch target always
    // forces AssignDriver and overrides initialSubmissionMode.
    var dispatchModeName by rememberSaveable(initialSubmissionMode?.name, teamDispatchTarget?.driverId) {
        mutableStateOf(
            when {
                teamDispatchTarget != null -> CreateOrderSubmissionMode.AssignDriver.name
                initialSubmissionMode != null -> initialSubmissionMode.name
                else -> CreateOrderSubmissionMode.Direct.name
            },
        )
    }
    // Keyed on the target driver, so a new target replaces any earlier manual selection.
    var selectedDispatchDriverId by rememberSaveable(teamDispatchTarget?.driverId) {
        mutableStateOf(teamDispatchTarget?.driverId)
    }
    var selectedDispatchDriverName by rememberSaveable(teamDispatchTarget?.driverId) {
        mutableStateOf(teamDispatchTarget?.driverName.orEmpty())
    }
    var selectedDispatchDriverPhone by rememberSaveable(teamDispatchTarget?.driverId) {
        mutableStateOf(teamDispatchTarget?.phoneNumber.orEmpty())
    }
    var showDispatchDriverDialog by rememberSaveable { mutableStateOf(false) }
    // Suggestions and searching flags use plain remember and start empty after recreation.
    var pickupSuggestions by remember { mutableStateOf<List<CreateOrderAddressSuggestion>>(emptyList()) }
    var destinationSuggestions by remember { mutableStateOf<List<CreateOrderAddressSuggestion>>(emptyList()) }
    var activeEditField by rememberSaveable { mutableStateOf<CreateOrderEditableField?>(null) }
    var pickupSearching by remember { mutableStateOf(false) }
    var destinationSearching by remember { mutableStateOf(false) }
    var showMoreOptionsSheet by rememberSaveable { mutableStateOf(false) }
    var showDispatchModeSheet by rememberSaveable { mutableStateOf(false) }
    var selectedPricingTemplateId by rememberSaveable(pricingTemplate.id) {
        mutableStateOf(pricingTemplate.id)
    }
    // Holds the chosen template even if it later drops out of pricingTemplates. Plain remember, so
    // after recreation it starts again as pricingTemplate and the template-sync effect reconciles
    // it with the saved id.
    var selectedPricingTemplateSnapshot by remember {
        mutableStateOf<BillingTemplate?>(pricingTemplate)
    }
    var plannedDistanceKm by remember { mutableStateOf<Double?>(null) }
    var plannedDurationMinutes by remember { mutableStateOf<Int?>(null) }
    var routePlanning by remember { mutableStateOf(false) }

    // Stored by name so it can be saved. An unknown name falls back to Direct instead of throwing.
    val dispatchMode =
        remember(dispatchModeName) {
            runCatching { CreateOrderSubmissionMode.valueOf(dispatchModeName) }
                .getOrDefault(CreateOrderSubmissionMode.Direct)
        }

    // Lookup order is the snapshot, then the list, then the default template, each only when its
    // id matches. The result is null when none matches, and effectivePricingTemplate then falls
    // back to pricingTemplate.
    val selectedPricingTemplate =
        remember(selectedPricingTemplateId, selectedPricingTemplateSnapshot, pricingTemplates, pricingTemplate) {
            selectedPricingTemplateSnapshot?.takeIf { it.id == selectedPricingTemplateId }
                ?: pricingTemplates.firstOrNull { it.id == selectedPricingTemplateId }
                ?: pricingTemplate.takeIf { it.id == selectedPricingTemplateId }
        }
    val effectivePricingTemplate = selectedPricingTemplate ?: pricingTemplate
    val hasJoinedTeam = teamId != null

    // Re-runs when the template or its surcharge changes. Until the user touches the weather fee,
    // confirmation follows the template: a positive surcharge means confirmed. The percent text is
    // reset unless the user both touched and confirmed the fee, so a confirmed custom rate
    // survives a template switch.
    LaunchedEffect(effectivePricingTemplate.id, effectivePricingTemplate.weatherSurchargePercent) {
        if (!weatherFeeTouched) {
            weatherFeeConfirmed = effectivePricingTemplate.weatherSurchargePercent > 0
        }
        if (!weatherFeeConfirmed || !weatherFeeTouched) {
            weatherSurchargePercentText =
                defaultCreateOrderWeatherTotalPercent(effectivePricingTemplate.weatherSurchargePercent).toString()
            weatherSurchargeRateOptionName =
                resolveCreateOrderWeatherRateOption(weatherSurchargePercentText).name
        }
    }

    // Keeps the snapshot in step with the template list. If the id is in the list, the snapshot is
    // refreshed. If the id is the default template's, the default becomes the snapshot. If the
    // snapshot no longer matches the id, both fall back to the default. An id missing from the
    // list but matching the snapshot keeps the snapshot.
    LaunchedEffect(pricingTemplates, selectedPricingTemplateId) {
        val matchedTemplate = pricingTemplates.firstOrNull { it.id == selectedPricingTemplateId }
        when {
            matchedTemplate != null -> {
                selectedPricingTemplateSnapshot = matchedTemplate
            }
            selectedPricingTemplateId == pricingTemplate.id -> {
                selectedPricingTemplateSnapshot = pricingTemplate
            }
            selectedPricingTemplateSnapshot?.id != selectedPricingTemplateId -> {
                selectedPricingTemplateId = pricingTemplate.id
                selectedPricingTemplateSnapshot = pricingTemplate
            }
        }
    }

    // Applies an estimator result once. Marking the pickup as manual stops the location effect
    // from overwriting the applied pickup. The city is locked only when the result carries a
    // non-blank city.
    LaunchedEffect(estimatorAppliedResult) {
        val appliedResult = estimatorAppliedResult ?: return@LaunchedEffect

        pickupEditedManually = true
        cityEditedManually = appliedResult.cityName.isNotBlank()
        if (appliedResult.cityName.isNotBlank()) {
            cityName = appliedResult.cityName
        }
        pickup = appliedResult.pickup
        pickupSearchText = appliedResult.pickup
        pickupCoordinate = appliedResult.pickupCoordinate
        destination = appliedResult.destination
        destinationSearchText = appliedResult.destination
        destinationCoordinate = appliedResult.destinationCoordinate
        if (appliedResult.startedAtLabel.isNotBlank()) {
            startedAtLabel = appliedResult.startedAtLabel
        }
        weatherFeeConfirmed = appliedResult.applyWeatherSurcharge
        weatherFeeTouched = true
        // A blank template id selects the default template.
        val appliedTemplateId = appliedResult.selectedTemplateId.takeIf { it.isNotBlank() }
        selectedPricingTemplateId = appliedTemplateId ?: pricingTemplate.id
        selectedPricingTemplateSnapshot =
            pricingTemplates.firstOrNull { it.id == selectedPricingTemplateId }
                ?: pricingTemplate.takeIf { it.id == selectedPricingTemplateId }
                ?: pricingTemplate
        // Route figures go into the editable text fields. A negative duration is clamped to 0, and
        // waiting time is reset to "0".
        traveledDistanceKmText = formatCreateOrderDistanceInput(appliedResult.routeDistanceKm)
        serviceDurationMinutesText =
            appliedResult.routeDurationMinutes.coerceAtLeast(0).toString()
        waitingDurationMinutesText = "0"
        if (!appliedResult.applyWeatherSurcharge) {
            weatherSurchargePercentText =
                defaultCreateOrderWeatherTotalPercent(effectivePricingTemplate.weatherSurchargePercent).toString()
            weatherSurchargeRateOptionName =
                resolveCreateOrderWeatherRateOption(weatherSurchargePercentText).name
        }
        showAdvancedTripSection = false
        showMoreOptionsSheet = false
        // Called last, after every field has been set.
        onConsumeEstimatorAppliedResult()
    }

    // Same inputs as initialCityName. That value only seeds the saved state once, while this one
    // keeps tracking location and account updates.
    val detectedCityName =
        remember(locationSnapshot.cityName, locationSnapshot.districtName, account.cityName) {
            resolveCreateOrderDetectedCityName(
                locationSnapshot.cityName,
                locationSnapshot.districtName,
                account.cityName,
            )
        }

    // The city follows detection until the user edits it.
    LaunchedEffect(detectedCityName, cityEditedManually) {
        if (!cityEditedManually) {
            cityName = detectedCityName
        }
    }

    // Persists the detected city only when the account has no city, the user has not edited the
    // city, and detection produced a non-blank name.
    LaunchedEffect(detectedCityName, account.cityName, cityEditedManually) {
        if (
            cityEditedManually ||
            account.cityName.isNotBlank() ||
            detectedCityName.isBlank()
        ) {
            return@LaunchedEffect
        }
        onPersistDetectedCity(detectedCityName)
    }

    val detectedPickupAddress =
        remember(locationSnapshot) {
            if (locationSnapshot.isSuccessful) {
                locationSnapshot.pickupPrefillLabel.trim()
            } else {
                ""
            }
        }

    // Keyed on pickup and pickupCoordinate as well, so while the pickup is not edited manually,
    // any divergence is pulled back to the detected address. Each value is compared before it is
    // written, so an unchanged value is not written again and does not restart this effect.
    LaunchedEffect(
        detectedPickupAddress,
        locationSnapshot.coordinate,
        pickupEditedManually,
        pickup,
        pickupCoordinate,
    ) {
        if (
            !pickupEditedManually &&
            detectedPickupAddress.isNotBlank()
        ) {
            // Taken even when null, so a located address without a coordinate clears any previous
            // pickup coordinate.
            val nextPickupCoordinate = locationSnapshot.coordinate?.toBackendCoordinateString()
            if (pickup != detectedPickupAddress) {
                pickup = detectedPickupAddress
                pickupSearchText = detectedPickupAddress
            }
            if (pickupCoordinate != nextPickupCoordinate) {
                pickupCoordinate = nextPickupCoordinate
            }
        }
    }

    val normalizedCityName = normalizeCreateOrderCityName(cityName, detectedCityName)
    val pickupCoordinateValue = remember(pickupCoordinate) { pickupCoordinate.toDriverMapCoordinateOrNull() }
    val dropoffCoordinateValue = remember(destinationCoordinate) { destinationCoordinate.toDriverMapCoordinateOrNull() }
    // Computed once per context. The fixed fingerprint literal is passed as is to
    // buildCreateOrderSearchAuthMessage together with the app's signing SHA-1, and the message is
    // shown in the search overlay.
    val amapSigningSha1 = remember(context) { resolveCreateOrderSigningSha1(context) }
    val amapAuthMessage =
        remember(amapSigningSha1) {
            buildCreateOrderSearchAuthMessage(
                "0F:55:83:9E:22:2A:E9:8A:C4:81:A2:21:32:90:4C:92:CB:0D:EB:6D",
                amapSigningSha1,
            )
        }
    val activeAddressField =
        remember(activeAddressFieldName) {
            runCatching { CreateOrderAddressField.valueOf(activeAddressFieldName) }
                .getOrDefault(CreateOrderAddressField.None)
        }
    val activeAddressEditing = activeAddressField != CreateOrderAddressField.None
    // While an address search is open, the driver marker stays where it was when the search
    // opened, so the map does not move under the overlay. If that position was null, the first fix
    // that arrives is taken.
    var frozenAddressEditingMapDriver by remember { mutableStateOf(locationSnapshot.coordinate) }

    LaunchedEffect(locationSnapshot.coordinate, activeAddressEditing) {
        if (!activeAddressEditing) {
            frozenAddressEditingMapDriver = locationSnapshot.coordinate
        } else if (frozenAddressEditingMapDriver == null) {
            frozenAddressEditingMapDriver = locationSnapshot.coordinate
        }
    }

    val mapCoordinateForDriver =
        if (activeAddressEditing) {
            frozenAddressEditingMapDriver
        } else {
            locationSnapshot.coordinate
        }

    // Falls back to the last four phone digits, or a generic label, when no name was entered.
    val resolvedCustomerName =
        remember(customerName, customerPhone) {
            customerName.trim().ifBlank {
                customerPhone.filter { it.isDigit() }
                    .takeLast(4)
                    .takeIf { it.length == 4 }
                    ?.let { "\u5c3e\u53f7${it}\u4e58\u5ba2" }
                    ?: "\u4e34\u65f6\u5ba2\u6237"
            }
        }
    val serviceTypeLabel =
        remember(effectivePricingTemplate.name, normalizedCityName) {
            buildCreateOrderServiceTypeLabel(
                effectivePricingTemplate,
                normalizedCityName,
            )
        }
    val dispatchBannerTitle =
        remember(dispatchMode, teamDispatchTarget, teamId) {
            when {
                teamDispatchTarget != null -> "\u5c0f\u961f\u6307\u5b9a\u6d3e\u5355"
                dispatchMode == CreateOrderSubmissionMode.Team -> "\u5c0f\u961f\u666e\u901a\u6d3e\u5355"
                dispatchMode == CreateOrderSubmissionMode.OrderPool && teamId != null -> "\u5c0f\u961f\u666e\u901a\u6d3e\u5355"
                dispatchMode == CreateOrderSubmissionMode.AssignDriver -> "\u6307\u5b9a\u6d3e\u5355"
                dispatchMode == CreateOrderSubmissionMode.OrderPool -> "\u666e\u901a\u6d3e\u5355"
                else -> null
            }
        }
    val dispatchBannerSummary =
        remember(
            dispatchMode,
            teamDispatchTarget,
            teamId,
            selectedDispatchDriverName,
            selectedDispatchDriverPhone,
        ) {
            when {
                teamDispatchTarget != null ->
                    "\u6d3e\u7ed9 ${selectedDispatchDriverName.ifBlank { teamDispatchTarget.driverName }}" +
                        selectedDispatchDriverPhone.takeIf { it.isNotBlank() }?.let { " \u00b7 $it" }.orEmpty()
                dispatchMode == CreateOrderSubmissionMode.Team ||
                    (dispatchMode == CreateOrderSubmissionMode.OrderPool && teamId != null) ->
                    "\u8ba2\u5355\u4f1a\u8fdb\u5165\u5c0f\u961f\u6d3e\u5355\u6d41\u7a0b\uff0c\u8d77\u70b9\u548c\u624b\u673a\u53f7\u53ef\u6b63\u5e38\u586b\u5199\u3002"
                dispatchMode == CreateOrderSubmissionMode.AssignDriver ->
                    if (selectedDispatchDriverName.isBlank()) {
                        "\u5148\u9009\u62e9\u4e00\u4f4d\u5728\u7ebf\u53f8\u673a\uff0c\u518d\u586b\u5199\u8ba2\u5355\u4fe1\u606f\u3002"
                    } else {
                        "\u5c06\u76f4\u63a5\u6d3e\u7ed9 $selectedDispatchDriverName" +
                            selectedDispatchDriverPhone.takeIf { it.isNotBlank() }?.let { " \u00b7 $it" }.orEmpty()
                    }
                dispatchMode == CreateOrderSubmissionMode.OrderPool ->
                    "\u8ba2\u5355\u4f1a\u8fdb\u5165\u8ba2\u5355\u6c60\uff0c\u7531\u53f8\u673a\u6309\u89c4\u5219\u63a5\u5355\u3002"
                else -> null
            }
        }
    val orderNo by rememberSaveable { mutableStateOf("") }

    // A null preview disables submitting, and previewError then supplies the helper text.
    val preview =
        remember(
            orderNo,
            resolvedCustomerName,
            customerPhone,
            pickup,
            destination,
            pickupCoordinate,
            destinationCoordinate,
            normalizedCityName,
            startedAtLabel,
            traveledDistanceKmText,
            serviceDurationMinutesText,
            waitingDurationMinutesText,
            weatherFeeConfirmed,
            weatherSurchargePercentText,
            smsStartEnabled,
            smsEndEnabled,
            networkConditionName,
            effectivePricingTemplate,
            showAdvancedTripSection,
            plannedDistanceKm,
            plannedDurationMinutes,
            selectedPricingTemplateId,
            effectivePricingTemplate.id,
            selectedPricingTemplateSnapshot,
        ) {
            buildCreateOrderPreview(
                orderNo,
                resolvedCustomerName,
                customerPhone,
                pickup,
                destination,
                normalizedCityName,
                startedAtLabel,
                0.0,
                pickupCoordinate,
                destinationCoordinate,
                traveledDistanceKmText,
                serviceDurationMinutesText,
                waitingDurationMinutesText,
                weatherFeeConfirmed,
                weatherSurchargePercentText,
                recordingEnabled,
                smsStartEnabled,
                smsEndEnabled,
                NetworkCondition.entries.first { it.name == networkConditionName },
                selectedPricingTemplateSnapshot ?: effectivePricingTemplate,
                showAdvancedTripSection,
                plannedDistanceKm,
                plannedDurationMinutes,
            )
        }
    val previewError =
        remember(
            resolvedCustomerName,
            pickup,
            destination,
            normalizedCityName,
            startedAtLabel,
            traveledDistanceKmText,
            serviceDurationMinutesText,
            waitingDurationMinutesText,
            weatherFeeConfirmed,
            weatherSurchargePercentText,
        ) {
            buildPreviewError(
                resolvedCustomerName,
                pickup,
                normalizedCityName,
                startedAtLabel,
                traveledDistanceKmText,
                serviceDurationMinutesText,
                waitingDurationMinutesText,
                weatherFeeConfirmed,
                weatherSurchargePercentText,
            )
        }
    // The map focuses on the pickup first, then the driver, then the drop-off.
    val mapFocusCoordinate =
        remember(pickupCoordinateValue, dropoffCoordinateValue, mapCoordinateForDriver) {
            pickupCoordinateValue ?: mapCoordinateForDriver ?: dropoffCoordinateValue
        }
    val mapDriverMarkerCoordinate =
        remember(pickupCoordinateValue, mapCoordinateForDriver) {
            mapCoordinateForDriver
        }
    val mapScene =
        remember(
            normalizedCityName,
            pickup,
            destination,
            pickupCoordinateValue,
            dropoffCoordinateValue,
            mapFocusCoordinate,
        ) {
            createOrderMapScene(
                normalizedCityName,
                pickup,
                destination,
                pickupCoordinateValue,
                dropoffCoordinateValue,
                mapFocusCoordinate,
            )
        }
    val activeSearchText =
        when (activeAddressField) {
            CreateOrderAddressField.Pickup -> pickupSearchText
            CreateOrderAddressField.Destination -> destinationSearchText
            CreateOrderAddressField.None -> ""
        }
    // Checked only once a preview exists. The order is: phone missing in any dispatch mode, then
    // no driver chosen for AssignDriver, then Team mode without a team.
    val submitBlockingMessage =
        if (preview != null) {
            when {
                dispatchMode != CreateOrderSubmissionMode.Direct && customerPhone.isBlank() ->
                    "\u6d3e\u5355\u9700\u8981\u586b\u5199\u5ba2\u6237\u8054\u7cfb\u7535\u8bdd\u3002"
                dispatchMode == CreateOrderSubmissionMode.AssignDriver && selectedDispatchDriverId == null ->
                    "\u8bf7\u9009\u62e9\u8981\u6d3e\u9001\u7684\u53f8\u673a\u3002"
                dispatchMode == CreateOrderSubmissionMode.Team && !hasJoinedTeam ->
                    "\u5f53\u524d\u672a\u52a0\u5165\u5c0f\u961f\uff0c\u6682\u65f6\u4e0d\u80fd\u6d3e\u5230\u5c0f\u961f\u3002"
                else -> null
            }
        } else {
            null
        }
    val submitEnabled = !submitting && preview != null && submitBlockingMessage == null
    val submitActionText =
        when (dispatchMode) {
            CreateOrderSubmissionMode.Direct ->
                if (submitting) "\u521b\u5efa\u4e2d..." else "\u521b\u5efa\u8ba2\u5355"
            CreateOrderSubmissionMode.OrderPool ->
                if (submitting) "\u63d0\u4ea4\u4e2d..." else "\u6d3e\u5230\u8ba2\u5355\u6c60"
            CreateOrderSubmissionMode.AssignDriver ->
                when {
                    submitting -> "\u63d0\u4ea4\u4e2d..."
                    selectedDispatchDriverName.isBlank() -> "\u9009\u62e9\u53f8\u673a\u5e76\u6d3e\u5355"
                    else -> "\u6d3e\u7ed9 $selectedDispatchDriverName"
                }
            CreateOrderSubmissionMode.Team ->
                if (submitting) "\u63d0\u4ea4\u4e2d..." else "\u6d3e\u5230\u5c0f\u961f"
        }
    // WeChat submit exists only in Direct mode and reuses the same enablement as the main submit.
    val showWechatSubmit = dispatchMode == CreateOrderSubmissionMode.Direct
    val wechatSubmitEnabled = submitEnabled && showWechatSubmit
    val wechatSubmitActionText = if (submitting) "\u751f\u6210\u4e2d..." else "\u5fae\u4fe1\u4e0b\u5355"
    val distanceKm = plannedDistanceKm
    val durationMinutes = plannedDurationMinutes
    // Planning status wins over figures. A destination typed without a coordinate is reported
    // apart from one that has a coordinate.
    val routeSummaryText =
        when {
            routePlanning -> "\u8def\u7ebf\u6d4b\u7b97\u4e2d"
            distanceKm != null && durationMinutes != null ->
                "${formatDistance(distanceKm)} \u00b7 ${formatDuration(durationMinutes)}"
            destination.isNotBlank() && destinationCoordinate.isNullOrBlank() -> "\u5df2\u624b\u8f93\u76ee\u7684\u5730"
            destination.isNotBlank() -> "\u5df2\u586b\u5199\u76ee\u7684\u5730"
            else -> "\u53ef\u4e0d\u586b\u76ee\u7684\u5730"
        }
    // In Direct mode the recording-permission notice outranks even the submitting notice. When the
    // form is not ready, the blocking message or previewError is shown.
    val submitHelperText =
        when {
            dispatchMode == CreateOrderSubmissionMode.Direct && recordingEnabled && !recordingPermissionReady ->
                "\u8ba2\u5355\u521b\u5efa\u6210\u529f\u540e\u5c06\u7533\u8bf7\u5f55\u97f3\u4e0e\u901a\u77e5\u6743\u9650\uff0c\u6388\u6743\u540e\u7acb\u5373\u5f00\u59cb\u672c\u5355\u5f55\u97f3\u3002"
            submitting -> "\u8ba2\u5355\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u52ff\u91cd\u590d\u70b9\u51fb\u3002"
            preview != null && submitBlockingMessage == null ->
                when (dispatchMode) {
                    CreateOrderSubmissionMode.Direct ->
                        if (destination.isBlank()) {
                            "\u76ee\u7684\u5730\u53ef\u7a0d\u540e\u8865\u5145"
                        } else {
                            "\u521b\u5efa\u540e\u8fdb\u5165\u524d\u5f80\u9884\u7ea6\u5730"
                        }
                    CreateOrderSubmissionMode.OrderPool ->
                        "\u63d0\u4ea4\u540e\u4f1a\u8fdb\u5165\u8ba2\u5355\u6c60\uff0c\u53ef\u5728\u6d3e\u5355\u8bb0\u5f55\u91cc\u7ee7\u7eed\u67e5\u770b\u3002"
                    CreateOrderSubmissionMode.AssignDriver ->
                        if (selectedDispatchDriverName.isBlank()) {
                            "\u9009\u62e9\u53f8\u673a\u540e\u5373\u53ef\u76f4\u63a5\u6d3e\u5355\u3002"
                        } else {
                            "\u63d0\u4ea4\u540e\u4f1a\u76f4\u63a5\u6d3e\u7ed9 $selectedDispatchDriverName\uff0c\u53ef\u5728\u6d3e\u5355\u8bb0\u5f55\u91cc\u7ee7\u7eed\u67e5\u770b\u3002"
                        }
                    CreateOrderSubmissionMode.Team ->
                        if (hasJoinedTeam) {
                            "\u63d0\u4ea4\u540e\u4f1a\u6309\u5c0f\u961f\u5355\u6d41\u8f6c\uff0c\u53ef\u5728\u5c0f\u961f\u548c\u6d3e\u5355\u9875\u7ee7\u7eed\u67e5\u770b\u3002"
                        } else {
                            "\u52a0\u5165\u5c0f\u961f\u540e\u53ef\u76f4\u63a5\u6d3e\u5230\u5f53\u524d\u5c0f\u961f\u3002"
                        }
                }
            else -> submitBlockingMessage ?: previewError
        }
    val submitHelperTone =
        if (preview != null && submitBlockingMessage == null) CreateOrderSoft else WarningColor

    // Disabled while any overlay or sheet is open, so a back press does not leave the screen from
    // under them.
    BackHandler(
        enabled = !activeAddressEditing && !showMoreOptionsSheet && !showDispatchModeSheet && !showDispatchDriverDialog,
        onBack = onBack,
    )

    // Losing team membership while in Team mode drops back to Direct. Leaving AssignDriver closes
    // the driver picker.
    LaunchedEffect(dispatchMode, hasJoinedTeam) {
        if (dispatchMode == CreateOrderSubmissionMode.Team && !hasJoinedTeam) {
            dispatchModeName = CreateOrderSubmissionMode.Direct.name
        }
        if (dispatchMode != CreateOrderSubmissionMode.AssignDriver) {
            showDispatchDriverDialog = false
        }
    }

    // Either endpoint missing clears the planned route. Identical endpoints give 0 km and 0 min
    // without calling resolveDriveRoute. Otherwise meters divide by 1000 and seconds floor to
    // whole minutes with a minimum of 1, e.g. 45 s gives 1 min and 150 s gives 2 min.
    LaunchedEffect(pickupCoordinate, destinationCoordinate) {
        val pickupPoint = pickupCoordinate.toDriverMapCoordinateOrNull()
        val dropoffPoint = destinationCoordinate.toDriverMapCoordinateOrNull()
        if (pickupPoint == null || dropoffPoint == null) {
            plannedDistanceKm = null
            plannedDurationMinutes = null
            routePlanning = false
            return@LaunchedEffect
        }
        if (
            pickupPoint.latitude == dropoffPoint.latitude &&
            pickupPoint.longitude == dropoffPoint.longitude
        ) {
            plannedDistanceKm = 0.0
            plannedDurationMinutes = 0
            routePlanning = false
            return@LaunchedEffect
        }

        routePlanning = true
        val routePlan = resolveDriveRoute(context, pickupPoint, dropoffPoint)
        plannedDistanceKm = routePlan.distanceMeters?.let { it / 1000.0 }
        plannedDurationMinutes = routePlan.durationSeconds?.let { (it / 60L).toInt().coerceAtLeast(1) }
        routePlanning = false
    }

    // Geocodes a typed pickup that has no coordinate, only while no address overlay is open. A
    // lookup that returns null leaves the pickup without a coordinate.
    LaunchedEffect(activeAddressField, pickup, pickupCoordinate, normalizedCityName) {
        if (activeAddressField != CreateOrderAddressField.None) {
            return@LaunchedEffect
        }
        val keyword = pickup.trim()
        if (keyword.isBlank()) {
            return@LaunchedEffect
        }
        if (!pickupCoordinate.isNullOrBlank()) {
            return@LaunchedEffect
        }
        val resolvedCoordinate =
            resolveDriverDestinationCoordinate(context, keyword, normalizedCityName) ?: return@LaunchedEffect
        // Re-checked after the lookup: if the overlay opened, the text changed, or a coordinate
        // arrived meanwhile, the result is dropped.
        if (activeAddressField != CreateOrderAddressField.None) {
            return@LaunchedEffect
        }
        if (pickup.trim() == keyword && pickupCoordinate.isNullOrBlank()) {
            pickupCoordinate = resolvedCoordinate
            Log.d(
                "ThwCreateSearch",
                "pickup_coordinate_resolved keyword=$keyword city=$normalizedCityName coordinate=$resolvedCoordinate",
            )
        }
    }

    // Same geocoding rules as the pickup, for the destination. The same resolver is used for both.
    LaunchedEffect(activeAddressField, destination, destinationCoordinate, normalizedCityName) {
        if (activeAddressField != CreateOrderAddressField.None) {
            return@LaunchedEffect
        }
        val keyword = destination.trim()
        if (keyword.isBlank()) {
            return@LaunchedEffect
        }
        if (!destinationCoordinate.isNullOrBlank()) {
            return@LaunchedEffect
        }
        val resolvedCoordinate =
            resolveDriverDestinationCoordinate(context, keyword, normalizedCityName) ?: return@LaunchedEffect
        if (activeAddressField != CreateOrderAddressField.None) {
            return@LaunchedEffect
        }
        if (destination.trim() == keyword && destinationCoordinate.isNullOrBlank()) {
            destinationCoordinate = resolvedCoordinate
            Log.d(
                "ThwCreateSearch",
                "destination_coordinate_resolved keyword=$keyword city=$normalizedCityName coordinate=$resolvedCoordinate",
            )
        }
    }

    // A new keystroke changes pickupSearchText and restarts this effect, which cancels the pending
    // delay. The 70 ms pause therefore only lets the last keystroke of a burst reach the search.
    // Suggestions matched from the current list are shown at once. Moving to the destination field
    // clears the pickup list.
    LaunchedEffect(activeAddressField, pickupSearchText, normalizedCityName) {
        if (activeAddressField != CreateOrderAddressField.Pickup) {
            pickupSearching = false
            if (activeAddressField == CreateOrderAddressField.Destination) {
                pickupSuggestions = emptyList()
            }
            return@LaunchedEffect
        }
        val keyword = pickupSearchText.trim()
        // After trim this is the same as a blank keyword.
        if (keyword.length < 1) {
            pickupSuggestions = emptyList()
            pickupSearching = false
            return@LaunchedEffect
        }
        val optimisticSuggestions =
            findCreateOrderOptimisticSuggestions(keyword, normalizedCityName, pickupSuggestions)
        if (optimisticSuggestions.isNotEmpty()) {
            pickupSuggestions = optimisticSuggestions
        }
        pickupSearching = true
        // Cancellable pause; typing within it drops this search.
        delay(70L)
        Log.d("ThwCreateSearch", "pickup_search trigger keyword=$keyword city=$normalizedCityName")
        val searchedSuggestions =
            searchCreateOrderAddressSuggestions(context, keyword, normalizedCityName, locationSnapshot.coordinate)
        // Applied only if the pickup field is still open with the same text, so a slow reply for
        // an older keyword is discarded. An empty search result keeps the optimistic list.
        if (
            activeAddressField == CreateOrderAddressField.Pickup &&
            pickupSearchText.trim() == keyword
        ) {
            pickupSuggestions =
                when {
                    searchedSuggestions.isNotEmpty() -> searchedSuggestions
                    optimisticSuggestions.isEmpty() -> emptyList()
                    else -> optimisticSuggestions
                }
            pickupSearching = false
            Log.d(
                "ThwCreateSearch",
                "pickup_search applied keyword=$keyword city=$normalizedCityName resultCount=${pickupSuggestions.size}",
            )
        }
    }

    // Same debounce and staleness rules as the pickup search, for the destination field.
    LaunchedEffect(activeAddressField, destinationSearchText, normalizedCityName) {
        if (activeAddressField != CreateOrderAddressField.Destination) {
            destinationSearching = false
            if (activeAddressField == CreateOrderAddressField.Pickup) {
                destinationSuggestions = emptyList()
            }
            return@LaunchedEffect
        }
        val keyword = destinationSearchText.trim()
        if (keyword.length < 1) {
            destinationSuggestions = emptyList()
            destinationSearching = false
            return@LaunchedEffect
        }
        val optimisticSuggestions =
            findCreateOrderOptimisticSuggestions(keyword, normalizedCityName, destinationSuggestions)
        if (optimisticSuggestions.isNotEmpty()) {
            destinationSuggestions = optimisticSuggestions
        }
        destinationSearching = true
        delay(70L)
        Log.d("ThwCreateSearch", "destination_search trigger keyword=$keyword city=$normalizedCityName")
        val searchedSuggestions =
            searchCreateOrderAddressSuggestions(context, keyword, normalizedCityName, locationSnapshot.coordinate)
        if (
            activeAddressField == CreateOrderAddressField.Destination &&
            destinationSearchText.trim() == keyword
        ) {
            destinationSuggestions =
                when {
                    searchedSuggestions.isNotEmpty() -> searchedSuggestions
                    optimisticSuggestions.isEmpty() -> emptyList()
                    else -> optimisticSuggestions
                }
            destinationSearching = false
            Log.d(
                "ThwCreateSearch",
                "destination_search applied keyword=$keyword city=$normalizedCityName resultCount=${destinationSuggestions.size}",
            )
        }
    }

    // Without a selection, the search text is reverted to the committed value. Both lists are
    // always cleared and the overlay closes.
    fun closeAddressSearch(selectionApplied: Boolean) {
        if (!selectionApplied) {
            when (activeAddressField) {
                CreateOrderAddressField.Pickup -> {
                    pickupSearchText = pickup
                }
                CreateOrderAddressField.Destination -> {
                    destinationSearchText = destination
                }
                CreateOrderAddressField.None -> Unit
            }
        }
        pickupSearching = false
        destinationSearching = false
        pickupSuggestions = emptyList()
        destinationSuggestions = emptyList()
        activeAddressFieldName = CreateOrderAddressField.None.name
    }

    // Clears the coordinate so the geocoding effect resolves the typed text once the overlay
    // closes. Values are set before closing, so closeAddressSearch(true) does not revert them.
    fun commitActiveAddressInput(value: String) {
        val committedValue = value.trim()
        when (activeAddressField) {
            CreateOrderAddressField.Pickup -> {
                pickupEditedManually = true
                pickup = committedValue
                pickupSearchText = committedValue
                pickupCoordinate = null
            }
            CreateOrderAddressField.Destination -> {
                destination = committedValue
                destinationSearchText = committedValue
                destinationCoordinate = null
            }
            CreateOrderAddressField.None -> Unit
        }
        closeAddressSearch(true)
    }

    // Clears both manual flags so the location and city effects take over again, and applies the
    // detected values at once.
    fun restoreCurrentLocationPickup() {
        pickupEditedManually = false
        cityEditedManually = false
        pickup = detectedPickupAddress
        pickupSearchText = detectedPickupAddress
        pickupCoordinate = locationSnapshot.coordinate?.toBackendCoordinateString()
        cityName = detectedCityName
    }

    // Rebuilt from current state at click time. Null means the form is invalid, and the click
    // handlers then do nothing.
    fun buildSubmissionRequest(): CreateOrderRequest? =
        buildCreateOrderPreview(
            orderNo,
            resolvedCustomerName,
            customerPhone,
            pickup,
            destination,
            normalizedCityName,
            startedAtLabel,
            0.0,
            pickupCoordinate,
            destinationCoordinate,
            traveledDistanceKmText,
            serviceDurationMinutesText,
            waitingDurationMinutesText,
            weatherFeeConfirmed,
            weatherSurchargePercentText,
            recordingEnabled,
            smsStartEnabled,
            smsEndEnabled,
            NetworkCondition.entries.first { it.name == networkConditionName },
            selectedPricingTemplateSnapshot ?: effectivePricingTemplate,
            showAdvancedTripSection,
            plannedDistanceKm,
            plannedDurationMinutes,
        )?.request

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase),
    ) {
        DriverMapSurface(
            scene = mapScene,
            driverCoordinate = mapDriverMarkerCoordinate,
            onLocationPermissionChanged = onLocationPermissionChanged,
            requestLocationPermission = true,
            showDriverLocation = true,
            cameraBehavior = DriverMapCameraBehavior(fitSceneOnUpdate = true),
            freezeCamera = activeAddressEditing,
            modifier = Modifier.fillMaxSize(),
            mapContentDescription = "\u521b\u5efa\u8ba2\u5355\u5730\u56fe",
            placeholderText = "\u5730\u56fe\u6b63\u5728\u51c6\u5907\u8d77\u7ec8\u70b9\u4f4d\u7f6e\u3002",
        ) { _, _ ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
            ) {
                // Falls back to the option derived from the percent text when the stored name is
                // not an entry.
                val weatherRateOption =
                    runCatching { CreateOrderWeatherRateOption.valueOf(weatherSurchargeRateOptionName) }
                        .getOrDefault(resolveCreateOrderWeatherRateOption(weatherSurchargePercentText))
                CreateOrderCompactRouteCard(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .animateContentSize(),
                    normalizedCityName,
                    normalizedCityName.isBlank(),
                    preview?.let { formatCurrency(it.billingResult.totalYuan) },
                    pricingTemplate,
                    pricingTemplates,
                    selectedPricingTemplateId,
                    {
                        selectedPricingTemplateId = pricingTemplate.id
                        selectedPricingTemplateSnapshot = pricingTemplate
                    },
                    { templateId: String ->
                        selectedPricingTemplateId = templateId
                        // An id missing from the list keeps the previous snapshot. The
                        // template-sync effect then decides whether to reset to the default.
                        selectedPricingTemplateSnapshot =
                            pricingTemplates.firstOrNull { it.id == templateId } ?: selectedPricingTemplateSnapshot
                    },
                    weatherFeeConfirmed,
                    weatherSurchargePercentText,
                    weatherRateOption,
                    {
                        // Touching the fee stops template changes from driving confirmation.
                        weatherFeeTouched = true
                        weatherFeeConfirmed = !weatherFeeConfirmed
                    },
                    { option: CreateOrderWeatherRateOption ->
                        weatherFeeTouched = true
                        // Picking a rate also confirms the fee. An option with a null totalPercent
                        // keeps the current percent text.
                        weatherFeeConfirmed = true
                        weatherSurchargeRateOptionName = option.name
                        option.totalPercent?.let { weatherSurchargePercentText = it.toString() }
                    },
                    pickup,
                    destination,
                    customerPhone,
                    dispatchBannerTitle,
                    dispatchBannerSummary,
                    null,
                    if (pickupEditedManually && locationSnapshot.isSuccessful) {
                        "\u6062\u590d\u5f53\u524d\u4f4d\u7f6e"
                    } else {
                        null
                    },
                    { activeEditField = CreateOrderEditableField.City },
                    { value: String -> customerPhone = value },
                    ::restoreCurrentLocationPickup,
                    {
                        pickupSearchText = pickup
                        activeAddressFieldName = CreateOrderAddressField.Pickup.name
                    },
                    {
                        destinationSearchText = destination
                        activeAddressFieldName = CreateOrderAddressField.Destination.name
                    },
                    submitActionText,
                    submitEnabled,
                    showWechatSubmit,
                    wechatSubmitActionText,
                    wechatSubmitEnabled,
                    submitHelperText,
                    submitHelperTone,
                    {
                        // Ignores taps while submitting. The dispatch sheet is closed before the
                        // callback. A team dispatch target takes precedence over the manually
                        // selected driver id.
                        if (!submitting) {
                            val request = buildSubmissionRequest()
                            if (request != null) {
                                showDispatchModeSheet = false
                                if (dispatchMode == CreateOrderSubmissionMode.Direct) {
                                    onCreateOrder(request)
                                } else {
                                    onCreateDispatch(
                                        CreateDispatchOrderRequest(
                                            order = request,
                                            mode = dispatchMode,
                                            teamId = teamId,
                                            teamName = teamName,
                                            driverId = teamDispatchTarget?.driverId ?: selectedDispatchDriverId,
                                            driverName = selectedDispatchDriverName,
                                        ),
                                    )
                                }
                            }
                        }
                    },
                    {
                        if (!submitting) {
                            val request = buildSubmissionRequest()
                            if (request != null) {
                                showDispatchModeSheet = false
                                onCreateWechatOrder(request)
                            }
                        }
                    },
                )
            }
        }

        if (activeAddressEditing) {
            CreateOrderAddressSearchOverlay(
                activeAddressField,
                normalizedCityName,
                activeSearchText,
                { value: String ->
                    when (activeAddressField) {
                        CreateOrderAddressField.Pickup -> pickupSearchText = value
                        CreateOrderAddressField.Destination -> destinationSearchText = value
                        else -> Unit
                    }
                },
                if (activeAddressField == CreateOrderAddressField.Pickup) pickupSuggestions else destinationSuggestions,
                if (activeAddressField == CreateOrderAddressField.Pickup) pickupSearching else destinationSearching,
                amapAuthMessage,
                { closeAddressSearch(false) },
                ::commitActiveAddressInput,
                { suggestion: CreateOrderAddressSuggestion ->
                    when (activeAddressField) {
                        CreateOrderAddressField.Pickup -> {
                            pickupEditedManually = true
                            pickup = suggestion.displayLabel()
                            pickupSearchText = pickup
                            pickupCoordinate = suggestion.toBackendCoordinateString()
                        }
                        CreateOrderAddressField.Destination -> {
                            destination = suggestion.displayLabel()
                            destinationSearchText = destination
                            destinationCoordinate = suggestion.toBackendCoordinateString()
                        }
                        else -> Unit
                    }
                    // Choosing a suggestion locks the city to the suggestion's city, falling back
                    // to the current city through normalizeCreateOrderCityName.
                    cityEditedManually = true
                    cityName = normalizeCreateOrderCityName(suggestion.cityName, normalizedCityName)
                    closeAddressSearch(true)
                },
            )
        }

        if (showMoreOptionsSheet) {
            val weatherRateOption =
                runCatching { CreateOrderWeatherRateOption.valueOf(weatherSurchargeRateOptionName) }
                    .getOrDefault(resolveCreateOrderWeatherRateOption(weatherSurchargePercentText))
            CreateOrderSettingsDialog(
                serviceTypeLabel,
                pricingTemplate,
                pricingTemplates,
                selectedPricingTemplateId,
                {
                    selectedPricingTemplateId = pricingTemplate.id
                    selectedPricingTemplateSnapshot = pricingTemplate
                },
                { templateId: String ->
                    selectedPricingTemplateId = templateId
                    selectedPricingTemplateSnapshot =
                        pricingTemplates.firstOrNull { it.id == templateId } ?: selectedPricingTemplateSnapshot
                },
                startedAtLabel,
                customerName,
                { value: String -> customerName = value },
                { value: String -> startedAtLabel = value },
                smsStartEnabled,
                { enabled: Boolean -> smsStartEnabled = enabled },
                smsEndEnabled,
                { enabled: Boolean -> smsEndEnabled = enabled },
                weatherFeeConfirmed,
                { enabled: Boolean -> weatherFeeConfirmed = enabled },
                weatherSurchargePercentText,
                weatherRateOption,
                { option: CreateOrderWeatherRateOption ->
                    weatherSurchargeRateOptionName = option.name
                    option.totalPercent?.let { weatherSurchargePercentText = it.toString() }
                },
                { value: String ->
                    weatherSurchargeRateOptionName = "Custom"
                    // Keeps digits only, at most three, e.g. "12a5" gives "125" and "1500" gives
                    // "150".
                    weatherSurchargePercentText = value.filter { it.isDigit() }.take(3)
                },
                { showMoreOptionsSheet = false },
            )
        }

        if (showDispatchModeSheet) {
            CreateOrderSubmissionModeDialog(
                dispatchMode,
                hasJoinedTeam,
                teamName,
                routeSummaryText,
                selectedDispatchDriverName,
                selectedDispatchDriverPhone,
                { showDispatchModeSheet = false },
                { mode: CreateOrderSubmissionMode ->
                    dispatchModeName = mode.name
                    showDispatchModeSheet = false
                    // Choosing AssignDriver opens the driver picker and asks for a fresh driver
                    // list.
                    if (mode == CreateOrderSubmissionMode.AssignDriver) {
                        showDispatchDriverDialog = true
                        onRequestDispatchDrivers()
                    }
                },
                {
                    showDispatchModeSheet = false
                    showDispatchDriverDialog = true
                    onRequestDispatchDrivers()
                },
                {
                    showDispatchModeSheet = false
                    onNavigateTeamCenter()
                },
            )
        }

        if (showDispatchDriverDialog) {
            CreateOrderDispatchDriverDialog(
                dispatchNearbyDrivers,
                dispatchDriversLoading,
                { showDispatchDriverDialog = false },
                onRequestDispatchDrivers,
                { driver: CreateOrderDispatchDriverOption ->
                    selectedDispatchDriverId = driver.driverId
                    selectedDispatchDriverName = driver.driverName
                    selectedDispatchDriverPhone = driver.phoneNumber
                    showDispatchDriverDialog = false
                },
            )
        }
    }

    // The draft resets to the current value whenever the field, city or phone changes while the
    // dialog is open.
    activeEditField?.let { field ->
        var draftValue by remember(field, cityName, customerPhone) {
            mutableStateOf(
                when (field) {
                    CreateOrderEditableField.City -> cityName
                    CreateOrderEditableField.CustomerPhone -> customerPhone
                },
            )
        }
        val title =
            when (field) {
                CreateOrderEditableField.City -> "\u586b\u5199\u670d\u52a1\u57ce\u5e02"
                CreateOrderEditableField.CustomerPhone -> "\u586b\u5199\u5ba2\u6237\u7535\u8bdd"
            }
        val placeholder =
            when (field) {
                CreateOrderEditableField.City -> "\u8bf7\u8f93\u5165\u670d\u52a1\u57ce\u5e02"
                CreateOrderEditableField.CustomerPhone -> "\u8bf7\u8f93\u5165\u5ba2\u6237\u8054\u7cfb\u7535\u8bdd"
            }
        AlertDialog(
            onDismissRequest = { activeEditField = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        when (field) {
                            CreateOrderEditableField.City -> {
                                // A confirmed city edit stops detection from overwriting it. The
                                // phone is only trimmed, not filtered.
                                cityEditedManually = true
                                cityName = draftValue.trim()
                            }
                            CreateOrderEditableField.CustomerPhone -> {
                                customerPhone = draftValue.trim()
                            }
                        }
                        activeEditField = null
                    },
                ) {
                    Text("\u786e\u5b9a")
                }
            },
            dismissButton = {
                TextButton(onClick = { activeEditField = null }) {
                    Text("\u53d6\u6d88")
                }
            },
            title = { Text(title) },
            text = {
                OutlinedTextField(
                    value = draftValue,
                    onValueChange = { draftValue = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(placeholder) },
                    singleLine = true,
                )
            },
        )
    }
}
