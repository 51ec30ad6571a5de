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
import androidx.compose.runtime.MutableState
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
import com.welririx.driver.app.DriverMapCoordinate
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
import com.welririx.driver.pricing.domain.BillingEngine
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.components.DriverMapCameraBehavior
import com.welririx.driver.ui.components.DriverMapSurface
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.WarningColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * All form fields live inside this composable; the caller supplies location, templates, team
 * context, the dispatch driver list and the submitting flag, and receives finished requests
 * through callbacks. Direct mode calls onCreateOrder, or onCreateWechatOrder from the second
 * button, and every other mode calls onCreateDispatch. onConsumeEstimatorAppliedResult is called
 * after an estimator result has been copied in, and onPersistDetectedCity only while the account
 * has no city of its own.
 */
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
    // Used by route planning, geocoding, the suggestion search and the signing lookup below.
    val context = LocalContext.current
    // Seeds cityName only on first composition; rememberSaveable ignores later values, so city
    // updates after that arrive through the effect on detectedCityName, which repeats this same
    // lookup.
    val initialCityName =
        remember(locationSnapshot.cityName, locationSnapshot.districtName, account.cityName) {
            resolveCreateOrderDetectedCityName(
                locationSnapshot.cityName,
                locationSnapshot.districtName,
                account.cityName,
            )
        }
    // The prefill label is used only when the location lookup succeeded, trimmed; otherwise pickup
    // starts blank. Like the city, this seeds pickup and pickupSearchText once, and the effect on
    // detectedPickupAddress handles later location fixes.
    val initialPickupValue =
        remember(locationSnapshot) {
            if (locationSnapshot.isSuccessful) {
                locationSnapshot.pickupPrefillLabel.trim()
            } else {
                ""
            }
        }
    // The starting pickup coordinate comes from the same successful snapshot in the backend
    // "longitude,latitude" form; a failed lookup leaves it null so the pickup geocoding effect can
    // try the text instead.
    val initialPickupCoordinate =
        remember(locationSnapshot.coordinate, locationSnapshot.isSuccessful) {
            if (locationSnapshot.isSuccessful) {
                locationSnapshot.coordinate?.toBackendCoordinateString()
            } else {
                null
            }
        }
    // Stays blank unless set in the settings dialog; resolvedCustomerName then substitutes a
    // phone-based or generic name, so the customer-name check in buildPreviewError cannot fail.
    var customerName by rememberSaveable { mutableStateOf("") }
    var customerPhone by rememberSaveable { mutableStateOf("") }
    var pickup by rememberSaveable { mutableStateOf(initialPickupValue) }
    // Once true, the location effect stops replacing pickup. Set by an applied estimator result, a
    // committed typed pickup and a chosen pickup suggestion; restoreCurrentLocationPickup is the
    // only place in the screen that clears it.
    var pickupEditedManually by rememberSaveable { mutableStateOf(false) }
    var destination by rememberSaveable { mutableStateOf("") }
    // Committed pickup coordinate as a "longitude,latitude" string, or null when unknown. A null
    // with non-blank pickup text makes the pickup geocoding effect look the address up once the
    // search overlay is closed.
    var pickupCoordinate by rememberSaveable { mutableStateOf(initialPickupCoordinate) }
    var destinationCoordinate by rememberSaveable { mutableStateOf<String?>(null) }
    // Text in the search box, kept apart from the committed pickup so cancelling the overlay can
    // restore the committed value; it also keys the pickup suggestion search.
    var pickupSearchText by rememberSaveable { mutableStateOf(initialPickupValue) }
    var destinationSearchText by rememberSaveable { mutableStateOf("") }
    var cityName by rememberSaveable { mutableStateOf(initialCityName) }
    // Set when the user confirms a city, picks a suggestion whose city is then taken, or applies
    // an estimator result that carries a city. While true, the detected city neither overwrites
    // cityName nor gets persisted.
    var cityEditedManually by rememberSaveable { mutableStateOf(false) }
    // Start time and the trip figures start from their state factories (now, "0", "0"), so a new
    // form passes the preview's checks before the route figures arrive; the route card has no
    // field for them.
    var startedAtLabel by rememberSaveable(init = StartedAtLabelState)
    var traveledDistanceKmText by rememberSaveable(init = TraveledDistanceKmTextState)
    // Starts as "0" so the integer check passes; an estimator result replaces it with the route
    // duration clamped at zero.
    var serviceDurationMinutesText by rememberSaveable { mutableStateOf("0") }
    var waitingDurationMinutesText by rememberSaveable(init = WaitingDurationMinutesTextState)
    // Marks that the user or an estimator result has decided on the weather surcharge; from then
    // on a template change no longer flips weatherFeeConfirmed.
    var weatherFeeTouched by rememberSaveable { mutableStateOf(false) }
    // Initially on exactly when the starting template defines a positive weather surcharge.
    var weatherFeeConfirmed by rememberSaveable { mutableStateOf(pricingTemplate.weatherSurchargePercent > 0) }
    // Holds the total percentage, not the surcharge: a template surcharge of 30 gives "130", and a
    // surcharge of 0 or less gives the default "120".
    var weatherSurchargePercentText by rememberSaveable {
        mutableStateOf(defaultCreateOrderWeatherTotalPercent(pricingTemplate.weatherSurchargePercent).toString())
    }
    // Preset derived from the text: "120", "130" and "150" map to their options, any other text
    // such as "125" maps to Custom. Stored by name so rememberSaveable can keep it.
    var weatherSurchargeRateOptionName by rememberSaveable {
        mutableStateOf(
            resolveCreateOrderWeatherRateOption(
                weatherSurchargePercentText,
            ).name,
        )
    }
    // Read once per screen instance, so a policy change while the screen is open is not picked up.
    val recordingEnabled = remember { driverRecordingEnabledByPolicy() }
    // When recording is disabled by policy the permission does not matter, so the Direct-mode
    // recording notice appears only when recording is enabled and permission is still missing.
    val recordingPermissionReady = !recordingEnabled || recordingPermissionGranted
    // Keyed on the operation default, so changing that default outside the screen resets the
    // toggle to it; the end toggle below works the same way.
    var smsStartEnabled by rememberSaveable(operationSettings.defaultCreateOrderSmsStartEnabled) {
        mutableStateOf(operationSettings.defaultCreateOrderSmsStartEnabled)
    }
    var smsEndEnabled by rememberSaveable(operationSettings.defaultCreateOrderSmsEndEnabled) {
        mutableStateOf(operationSettings.defaultCreateOrderSmsEndEnabled)
    }
    // Declared as a val and only read here, so the order carries the default condition read at
    // first composition. It is kept by name and looked up in NetworkCondition.entries whenever the
    // preview or request is built.
    val networkConditionName by rememberSaveable { mutableStateOf(operationSettings.defaultNetworkCondition.name) }
    // Passed as useAdvancedBillingReference: false bills the planned route figures with zero
    // waiting, true bills the entered distance, duration and waiting. An applied estimator result
    // sets it back to false.
    var showAdvancedTripSection by rememberSaveable { mutableStateOf(false) }
    // Stored as the enum name so rememberSaveable can keep it; the empty starting value fails
    // valueOf and is read as None, meaning no search overlay is open.
    var activeAddressFieldName by rememberSaveable { mutableStateOf("") }
    // Keys reset the mode when the initial mode or target driver changes. A team dispatch target
    // forces AssignDriver, otherwise the requested initial mode is used, and Direct is the
    // default.
    var dispatchModeName by rememberSaveable(initialSubmissionMode?.name, teamDispatchTarget?.driverId) {
        mutableStateOf(
            when {
                teamDispatchTarget != null -> CreateOrderSubmissionMode.AssignDriver.name
                initialSubmissionMode != null -> initialSubmissionMode.name
                else -> CreateOrderSubmissionMode.Direct.name
            },
        )
    }
    // The selected driver starts as the team dispatch target's driver and is reset with it; the
    // name and phone below use the same key, so all three change together.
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
    // Suggestions and the searching flags use plain remember, so they are lost when the activity
    // is recreated; the search effects fill them again when they rerun.
    var pickupSuggestions by remember { mutableStateOf<List<CreateOrderAddressSuggestion>>(emptyList()) }
    var destinationSuggestions by remember { mutableStateOf<List<CreateOrderAddressSuggestion>>(emptyList()) }
    // Non-null while the single-field edit dialog at the end of the screen is open; the route
    // card's city action sets it to City.
    var activeEditField by rememberSaveable { mutableStateOf<CreateOrderEditableField?>(null) }
    var pickupSearching by remember { mutableStateOf(false) }
    var destinationSearching by remember { mutableStateOf(false) }
    var showMoreOptionsSheet by rememberSaveable { mutableStateOf(false) }
    var showDispatchModeSheet by rememberSaveable { mutableStateOf(false) }
    // Keyed on the caller's default template id, so a new default resets the selection to it.
    var selectedPricingTemplateId by rememberSaveable(pricingTemplate.id) {
        mutableStateOf(pricingTemplate.id)
    }
    // Kept alongside the id so a chosen template stays usable even if it disappears from
    // pricingTemplates; preview building uses this snapshot first.
    var selectedPricingTemplateSnapshot by remember {
        mutableStateOf<BillingTemplate?>(pricingTemplate)
    }
    // Null until both coordinates are known and route planning returns; while null, billing uses
    // the entered figures.
    var plannedDistanceKm by remember { mutableStateOf<Double?>(null) }
    var plannedDurationMinutes by remember { mutableStateOf<Int?>(null) }
    var routePlanning by remember { mutableStateOf(false) }

    // An unknown stored name falls back to Direct instead of throwing.
    val dispatchMode =
        remember(dispatchModeName) {
            runCatching { CreateOrderSubmissionMode.valueOf(dispatchModeName) }
                .getOrDefault(CreateOrderSubmissionMode.Direct)
        }

    // Looks for the selected id in three places in order: the snapshot, the list, the caller's
    // default. Null means the id matches none of them, and effectivePricingTemplate then uses the
    // default.
    val selectedPricingTemplate =
        remember(selectedPricingTemplateId, selectedPricingTemplateSnapshot, pricingTemplates, pricingTemplate) {
            selectedPricingTemplateSnapshot?.takeIf { it.id == selectedPricingTemplateId }
                ?: pricingTemplates.firstOrNull { it.id == selectedPricingTemplateId }
                ?: pricingTemplate.takeIf { it.id == selectedPricingTemplateId }
        }
    val effectivePricingTemplate = selectedPricingTemplate ?: pricingTemplate
    val hasJoinedTeam = teamId != null

    // Keeps the weather state following the template until someone decides. While untouched,
    // confirmation follows whether the template surcharge is positive; text and preset are reset
    // unless the fee is both touched and confirmed. Example: untouched, switching to a template
    // with surcharge 0 gives confirmed false, text "120" and preset Rate120.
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

    // Reconciles the snapshot with the latest template list. A listed id refreshes the snapshot
    // with the list's copy; the default id takes the default object; an unlisted id whose snapshot
    // no longer matches reverts both to the default. An unlisted id whose snapshot still matches
    // keeps that snapshot.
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

    // Applies a pricing-estimator result once: the key is the result object, and
    // onConsumeEstimatorAppliedResult at the end lets the caller clear it so the effect does not
    // copy it again. The pickup is marked manual so the next location fix does not overwrite the
    // estimator's address.
    LaunchedEffect(estimatorAppliedResult) {
        val appliedResult = estimatorAppliedResult ?: return@LaunchedEffect

        pickupEditedManually = true
        // A blank city leaves cityName alone but also clears the manual flag, so the detected city
        // takes over again.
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
        // A blank start label keeps the current one.
        if (appliedResult.startedAtLabel.isNotBlank()) {
            startedAtLabel = appliedResult.startedAtLabel
        }
        weatherFeeConfirmed = appliedResult.applyWeatherSurcharge
        weatherFeeTouched = true
        // A blank template id selects the caller's default. The snapshot lookup mirrors
        // selectedPricingTemplate and ends with the default, so the snapshot is never null after
        // this.
        val appliedTemplateId = appliedResult.selectedTemplateId.takeIf { it.isNotBlank() }
        selectedPricingTemplateId = appliedTemplateId ?: pricingTemplate.id
        selectedPricingTemplateSnapshot =
            pricingTemplates.firstOrNull { it.id == selectedPricingTemplateId }
                ?: pricingTemplate.takeIf { it.id == selectedPricingTemplateId }
                ?: pricingTemplate
        // The estimator's route replaces the typed trip figures: 12.345 km becomes "12.3", a
        // negative distance "0.0", a negative duration "0", and waiting is cleared.
        traveledDistanceKmText = formatCreateOrderDistanceInput(appliedResult.routeDistanceKm)
        serviceDurationMinutesText =
            appliedResult.routeDurationMinutes.coerceAtLeast(0).toString()
        waitingDurationMinutesText = "0"
        // This effectivePricingTemplate is the one captured when the effect started, before the
        // new selection composes. If the template then changes, the weather effect above reruns
        // and, because confirmation is off, resets the text for the new template.
        if (!appliedResult.applyWeatherSurcharge) {
            weatherSurchargePercentText =
                defaultCreateOrderWeatherTotalPercent(effectivePricingTemplate.weatherSurchargePercent).toString()
            weatherSurchargeRateOptionName =
                resolveCreateOrderWeatherRateOption(weatherSurchargePercentText).name
        }
        // Closing the settings sheet and clearing the advanced flag lets the planned route figures
        // drive billing again.
        showAdvancedTripSection = false
        showMoreOptionsSheet = false
        onConsumeEstimatorAppliedResult()
    }

    val detectedCityName =
        remember(locationSnapshot.cityName, locationSnapshot.districtName, account.cityName) {
            resolveCreateOrderDetectedCityName(
                locationSnapshot.cityName,
                locationSnapshot.districtName,
                account.cityName,
            )
        }

    // Tracks detection while the city is not manually set; it also reruns when
    // restoreCurrentLocationPickup clears the flag, reapplying the detected city.
    LaunchedEffect(detectedCityName, cityEditedManually) {
        if (!cityEditedManually) {
            cityName = detectedCityName
        }
    }

    // Saves a detected city only for an account without one, when the user has not set a city and
    // detection found something. The keys make it check again after any of those values changes.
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

    // Follows new location fixes into pickup until the pickup is edited by hand. Keys include
    // pickup and pickupCoordinate, so any change to them is checked again against the latest
    // detection.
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
            // Taken even when null with a new address, so a located address without a coordinate
            // clears the previous address's coordinate. For the same address a null keeps the
            // coordinate geocoding found for it.
            val nextPickupCoordinate = locationSnapshot.coordinate?.toBackendCoordinateString()
            // The search text is reset together with pickup so an overlay opened later starts from
            // the detected address.
            val pickupChanged = pickup != detectedPickupAddress
            if (pickupChanged) {
                pickup = detectedPickupAddress
                pickupSearchText = detectedPickupAddress
            }
            if (pickupCoordinate != nextPickupCoordinate && (nextPickupCoordinate != null || pickupChanged)) {
                pickupCoordinate = nextPickupCoordinate
            }
        }
    }

    // The one city value used by search, geocoding, the map scene, the service label and the
    // preview; normalizeCreateOrderCityName gets the detected city as its second argument.
    val normalizedCityName = normalizeCreateOrderCityName(cityName, detectedCityName)
    // Malformed or missing coordinate strings give null here, and the map scene and focus receive
    // that null.
    val pickupCoordinateValue = remember(pickupCoordinate) { pickupCoordinate.toDriverMapCoordinateOrNull() }
    val dropoffCoordinateValue = remember(destinationCoordinate) { destinationCoordinate.toDriverMapCoordinateOrNull() }
    // Remembered per context, so the signing value is looked up once while the context stays the
    // same.
    val amapSigningSha1 = remember(context) { resolveCreateOrderSigningSha1(context) }
    // Combines the fixed colon-separated value with the looked-up signing value into the text
    // passed to the address search overlay.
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
    // Driver position held still while an address search is open, so the map behind the overlay
    // does not move with each fix.
    var frozenAddressEditingMapDriver by remember { mutableStateOf(locationSnapshot.coordinate) }

    // Outside search it mirrors the live coordinate; during search it only fills an empty slot,
    // for example when search opened before any fix had arrived.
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
    // Label shown at the top of the settings dialog, derived from the template name; rebuilt only
    // when the name or city changes.
    val serviceTypeLabel =
        remember(effectivePricingTemplate.name, normalizedCityName) {
            buildCreateOrderServiceTypeLabel(
                effectivePricingTemplate,
                normalizedCityName,
            )
        }
    // The banner title is null in Direct mode. A team dispatch target wins over the mode; Team
    // mode and order-pool mode with a team share one title, and order-pool without a team gets its
    // own.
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
    // Summary text in the same order as the title. For a team target the selected driver's name is
    // shown, falling back to the target's, and " · phone" is appended only when a phone is known;
    // AssignDriver without a chosen driver shows a prompt instead.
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
    // A draft number per form, as the submit paths renew theirs; the backend gets it as the client
    // request id.
    val orderNo by rememberSaveable { mutableStateOf(buildDraftOrderNo()) }

    // Recomputed only when a key changes. Null whenever buildCreateOrderPreview rejects the
    // inputs, which disables both submit buttons. The 0.0 estimated amount makes the request take
    // the billing total, and the snapshot template wins over the effective one.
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
    // Message for the first failing check, shown only while preview is null; when none of its
    // checks fails it returns a general prompt.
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
    // Map focus prefers the pickup, then the driver, then the drop-off, so a fresh form centers on
    // the driver until a pickup coordinate exists.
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
    // Text shown in the overlay's search box; empty while no field is active.
    val activeSearchText =
        when (activeAddressField) {
            CreateOrderAddressField.Pickup -> pickupSearchText
            CreateOrderAddressField.Destination -> destinationSearchText
            CreateOrderAddressField.None -> ""
        }
    // Mode checks run only once the preview is valid, in this order: every dispatch mode needs a
    // customer phone, AssignDriver needs a chosen driver, Team needs a joined team. Example:
    // AssignDriver with no phone and no driver shows the phone message first.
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
    // Submit needs a valid preview, no blocking mode rule and no submission in flight.
    val submitEnabled = !submitting && preview != null && submitBlockingMessage == null
    // Button label per mode, with a busy label while submitting; AssignDriver names the chosen
    // driver once one is picked.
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
    // The WeChat button exists only in Direct mode and otherwise shares the main button's
    // conditions.
    val showWechatSubmit = dispatchMode == CreateOrderSubmissionMode.Direct
    val wechatSubmitEnabled = submitEnabled && showWechatSubmit
    val wechatSubmitActionText = if (submitting) "\u751f\u6210\u4e2d..." else "\u5fae\u4fe1\u4e0b\u5355"
    val distanceKm = plannedDistanceKm
    val durationMinutes = plannedDurationMinutes
    // Shown in the submission-mode dialog. Order: planning in progress, then the planned figures,
    // then whether the destination was typed without a coordinate or has one; a blank destination
    // gets an optional-destination note.
    val routeSummaryText =
        when {
            routePlanning -> "\u8def\u7ebf\u6d4b\u7b97\u4e2d"
            distanceKm != null && durationMinutes != null ->
                "${formatDistance(distanceKm)} \u00b7 ${formatDuration(durationMinutes)}"
            destination.isNotBlank() && destinationCoordinate.isNullOrBlank() -> "\u5df2\u624b\u8f93\u76ee\u7684\u5730"
            destination.isNotBlank() -> "\u5df2\u586b\u5199\u76ee\u7684\u5730"
            else -> "\u53ef\u4e0d\u586b\u76ee\u7684\u5730"
        }
    // Priority of the helper line: the recording notice in Direct mode while permission is
    // missing, even during submission; then the in-flight notice; then a per-mode hint when
    // submittable; otherwise the blocking mode message or, if the preview itself failed, its
    // error.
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
    // Warning color whenever the helper shows a problem, that is, no preview or a blocking mode
    // rule.
    val submitHelperTone =
        if (preview != null && submitBlockingMessage == null) CreateOrderSoft else WarningColor

    // Only active while no overlay, sheet or dialog is open, so back presses in those states are
    // not turned into onBack here.
    BackHandler(
        enabled = !activeAddressEditing && !showMoreOptionsSheet && !showDispatchModeSheet && !showDispatchDriverDialog,
        onBack = onBack,
    )

    // Team mode falls back to Direct when there is no joined team, and leaving AssignDriver closes
    // the driver dialog.
    LaunchedEffect(dispatchMode, hasJoinedTeam) {
        if (dispatchMode == CreateOrderSubmissionMode.Team && !hasJoinedTeam) {
            dispatchModeName = CreateOrderSubmissionMode.Direct.name
        }
        if (dispatchMode != CreateOrderSubmissionMode.AssignDriver) {
            showDispatchDriverDialog = false
        }
    }

    // Plans a drive route whenever either coordinate changes; a change during a request cancels
    // the old run. Missing or malformed coordinates clear the figures, and identical points give 0
    // km and 0 minutes without a request.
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
        // Converts units: 12345 m gives 12.345 km; 150 s gives 2 minutes and 30 s gives 1 minute,
        // since any returned duration counts at least one minute. A distance or duration missing
        // from the route plan stays null.
        plannedDistanceKm = routePlan.distanceMeters?.let { it / 1000.0 }
        plannedDurationMinutes = routePlan.durationSeconds?.let { (it / 60L).toInt().coerceAtLeast(1) }
        routePlanning = false
    }

    // Geocodes a typed pickup that has no coordinate, only while no search overlay is open. After
    // the suspending lookup it checks again that no overlay opened and that the pickup text and
    // missing coordinate are unchanged, so a late result does not land on a different address.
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
        // A null lookup result leaves the coordinate unset and ends the run.
        val resolvedCoordinate =
            resolveDriverDestinationCoordinate(context, keyword, normalizedCityName) ?: return@LaunchedEffect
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

    // Same lookup for the destination, with the same checks after the suspension.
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

    // Runs the pickup suggestion search while the pickup overlay is active. Each keystroke changes
    // pickupSearchText and restarts the effect, cancelling the 70 ms delay, so only a pause in
    // typing reaches the search call.
    LaunchedEffect(activeAddressField, pickupSearchText, normalizedCityName) {
        // Switching to destination clears pickup suggestions; closing the overlay leaves them here
        // because closeAddressSearch already empties both lists.
        if (activeAddressField != CreateOrderAddressField.Pickup) {
            pickupSearching = false
            if (activeAddressField == CreateOrderAddressField.Destination) {
                pickupSuggestions = emptyList()
            }
            return@LaunchedEffect
        }
        val keyword = pickupSearchText.trim()
        // After trimming, an empty keyword clears the list without searching.
        if (keyword.length < 1) {
            pickupSuggestions = emptyList()
            pickupSearching = false
            return@LaunchedEffect
        }
        // Earlier results that still fit the new keyword are shown at once while the real search
        // runs.
        val optimisticSuggestions =
            findCreateOrderOptimisticSuggestions(keyword, normalizedCityName, pickupSuggestions)
        if (optimisticSuggestions.isNotEmpty()) {
            pickupSuggestions = optimisticSuggestions
        }
        pickupSearching = true
        delay(70L)
        Log.d("ThwCreateSearch", "pickup_search trigger keyword=$keyword city=$normalizedCityName")
        val searchedSuggestions =
            searchCreateOrderAddressSuggestions(context, keyword, normalizedCityName, locationSnapshot.coordinate)
        // Results are applied only if the pickup field is still active and its text still trims to
        // this keyword.
        if (
            activeAddressField == CreateOrderAddressField.Pickup &&
            pickupSearchText.trim() == keyword
        ) {
            // Fresh results win; when the search found nothing, the optimistic matches stay,
            // possibly empty.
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

    // Destination counterpart of the pickup search, with the roles of the two fields swapped.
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

    // Cancelling (selectionApplied false) restores the active field's search text from its
    // committed value; both paths then stop searching, empty both suggestion lists and close the
    // overlay. Closing sets the active field to None, which lets the geocoding effects run for any
    // address left without a coordinate.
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

    // Commits the typed text of the active field, trimmed and possibly blank, and drops its
    // coordinate so geocoding resolves the new text after the overlay closes. Only a pickup commit
    // sets the manual flag.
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

    // Undoes manual pickup and city edits: both flags are cleared so the location and city effects
    // resume, and pickup, its search text, coordinate and city are set from the current detection
    // at once.
    fun restoreCurrentLocationPickup() {
        pickupEditedManually = false
        cityEditedManually = false
        pickup = detectedPickupAddress
        pickupSearchText = detectedPickupAddress
        pickupCoordinate = locationSnapshot.coordinate?.toBackendCoordinateString()
        cityName = detectedCityName
    }

    // Rebuilds the request from current state at tap time with the same arguments as preview
    // instead of reusing it; null means the inputs fail validation and nothing is sent.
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

    // Children are drawn in order, so the search overlay and dialogs sit above the map and its
    // route card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase),
    ) {
        DriverMapSurface(
            scene = mapScene,
            driverCoordinate = mapDriverMarkerCoordinate,
            onLocationPermissionChanged = onLocationPermissionChanged,
            requestLocationPermissionOnEntry = true,
            showDriverMarker = true,
            // Without driver following the camera fits the scene's markers on each update.
            cameraBehavior = DriverMapCameraBehavior(followDriverWhenAvailable = false),
            pauseDynamicRendering = activeAddressEditing,
            modifier = Modifier.fillMaxSize(),
            placeholderTitle = "\u521b\u5efa\u8ba2\u5355\u5730\u56fe",
            placeholderSubtitle = "\u5730\u56fe\u6b63\u5728\u51c6\u5907\u8d77\u7ec8\u70b9\u4f4d\u7f6e\u3002",
        ) { _, _ ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
            ) {
                // A stored name that matches no option falls back to the preset derived from the
                // percent text.
                val weatherRateOption =
                    runCatching { CreateOrderWeatherRateOption.valueOf(weatherSurchargeRateOptionName) }
                        .getOrDefault(resolveCreateOrderWeatherRateOption(weatherSurchargePercentText))
                // The route card receives its values and callbacks by position; the price text is
                // null while there is no valid preview.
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
                        // Resets the selection to the caller's default template, id and snapshot
                        // together.
                        selectedPricingTemplateId = pricingTemplate.id
                        selectedPricingTemplateSnapshot = pricingTemplate
                    },
                    { templateId: String ->
                        selectedPricingTemplateId = templateId
                        // An id missing from the list keeps the previous snapshot;
                        // selectedPricingTemplate then finds no match so the default applies, and
                        // the reconcile effect above writes the default id back.
                        selectedPricingTemplateSnapshot =
                            pricingTemplates.firstOrNull { it.id == templateId } ?: selectedPricingTemplateSnapshot
                    },
                    weatherFeeConfirmed,
                    weatherSurchargePercentText,
                    weatherRateOption,
                    {
                        // Toggling marks weather as touched, so later template changes keep the
                        // user's choice.
                        weatherFeeTouched = true
                        weatherFeeConfirmed = !weatherFeeConfirmed
                    },
                    { option: CreateOrderWeatherRateOption ->
                        weatherFeeTouched = true
                        // Picking a preset here also turns the fee on; an option without
                        // totalPercent leaves the current text.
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
                        // The restore label is offered only after a manual pickup edit with a
                        // successful location; otherwise it is null.
                        null
                    },
                    { activeEditField = CreateOrderEditableField.City },
                    { value: String -> customerPhone = value },
                    ::restoreCurrentLocationPickup,
                    {
                        // Opening a search field seeds its box with the committed value.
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
                        // callback. A driver picked manually takes precedence over the team
                        // dispatch target, as in the banner and the driver name.
                        if (!submitting) {
                            val request = buildSubmissionRequest()
                            if (request != null) {
                                showDispatchModeSheet = false
                                if (dispatchMode == CreateOrderSubmissionMode.Direct) {
                                    onCreateOrder(request)
                                } else {
                                    // Non-direct modes wrap the request with team data and the
                                    // driver; assignedDriverName is the selected name, which
                                    // starts as the team target's name.
                                    onCreateDispatch(
                                        CreateDispatchOrderRequest(
                                            request = request,
                                            mode = dispatchMode,
                                            teamId = teamId,
                                            teamName = teamName,
                                            assignedDriverId = selectedDispatchDriverId ?: teamDispatchTarget?.driverId,
                                            assignedDriverName = selectedDispatchDriverName,
                                        ),
                                    )
                                }
                            }
                        }
                    },
                    {
                        // Same guard and sheet handling for the WeChat path, which takes only the
                        // plain request.
                        if (!submitting) {
                            val request = buildSubmissionRequest()
                            if (request != null) {
                                showDispatchModeSheet = false
                                onCreateWechatOrder(request)
                            }
                        }
                    },
                    { showDispatchModeSheet = true },
                    { showMoreOptionsSheet = true },
                )
            }
        }

        // The overlay is composed only while a field is active and works on that field's text,
        // suggestions and busy flag.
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
                        // A chosen suggestion commits its label and its own coordinate, so no
                        // geocoding follows; only the pickup side sets the manual pickup flag.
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
                    // Either field's suggestion sets the city from the suggestion's city,
                    // normalized with the current city as second argument, and marks the city
                    // manual so detection stops overwriting it.
                    cityEditedManually = true
                    cityName = normalizeCreateOrderCityName(suggestion.cityName, normalizedCityName)
                    closeAddressSearch(true)
                },
            )
        }

        // The settings dialog derives the preset the same way as the route card and edits the
        // template, start time, customer name, SMS toggles and weather.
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
                { enabled: Boolean ->
                    weatherFeeTouched = true
                    weatherFeeConfirmed = enabled
                },
                weatherSurchargePercentText,
                weatherRateOption,
                { option: CreateOrderWeatherRateOption ->
                    weatherFeeTouched = true
                    // Unlike the route card, choosing a preset here does not turn the fee on; the
                    // switch callback above does that.
                    weatherSurchargeRateOptionName = option.name
                    option.totalPercent?.let { weatherSurchargePercentText = it.toString() }
                },
                { value: String ->
                    weatherFeeTouched = true
                    // Custom text keeps digits only, at most three: "150%" becomes "150" and
                    // "1200" becomes "120".
                    weatherSurchargeRateOptionName = "Custom"
                    weatherSurchargePercentText = value.filter { it.isDigit() }.take(3)
                },
                { showMoreOptionsSheet = false },
            )
        }

        // Choosing AssignDriver in the mode dialog also opens the driver dialog and asks the
        // caller to load drivers.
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
                    if (mode == CreateOrderSubmissionMode.AssignDriver) {
                        showDispatchDriverDialog = true
                        onRequestDispatchDrivers()
                    }
                },
                {
                    // Separate action that reopens the driver list without changing the mode.
                    showDispatchModeSheet = false
                    showDispatchDriverDialog = true
                    onRequestDispatchDrivers()
                },
                {
                    // Going to the team center closes the sheet first.
                    showDispatchModeSheet = false
                    onNavigateTeamCenter()
                },
            )
        }

        // Picking a driver stores id, name and phone together and closes the dialog; the refresh
        // action is the caller's onRequestDispatchDrivers.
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

    // The draft resets whenever the field, city or phone changes; confirming trims it and writes
    // it back, and a city confirmation marks the city manual, even when blank.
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

// The backend expects coordinates as "longitude,latitude".
private fun CreateOrderAddressSuggestion.toBackendCoordinateString(): String = "$longitude,$latitude"
private fun DriverMapCoordinate.toBackendCoordinateString(): String = "$longitude,$latitude"

/**
 * Parses a "longitude,latitude" string back into a coordinate. Example: " 116.4 , 39.9 " gives
 * latitude 39.9 and longitude 116.4; null or blank splits into one empty part and gives null, as
 * do "116.4" and "a,b".
 */
private fun String?.toDriverMapCoordinateOrNull(): DriverMapCoordinate? {
    val parts = this.orEmpty()
        .trim()
        .split(',')
        .map { it.trim() }
    if (parts.size != 2) return null
    val longitude = parts[0].toDoubleOrNull() ?: return null
    val latitude = parts[1].toDoubleOrNull() ?: return null
    return DriverMapCoordinate(latitude = latitude, longitude = longitude)
}

/**
 * Follows the order of the checks in buildCreateOrderPreview for fields the user can fix; inputs
 * that fail only there, such as a negative number, get the final general message.
 */
private fun buildPreviewError(
    customerName: String,
    pickupAddress: String,
    serviceCity: String,
    startTime: String,
    distanceText: String,
    serviceMinutesText: String,
    waitMinutesText: String,
    weatherEnabled: Boolean,
    weatherSurchargeText: String,
): String = when {
    customerName.isBlank() -> "请填写客户姓名。"
    pickupAddress.isBlank() -> "请填写上车地点。"
    serviceCity.isBlank() -> "请填写服务城市。"
    // Uses the same parser as the preview, so "24:00" passes and "25:00" fails.
    parseMinuteOfDay(startTime) == null -> "开始时间格式应为 HH:mm，例如 21:20。"
    distanceText.toDoubleOrNull() == null -> "已行驶公里请输入数字。"
    serviceMinutesText.toIntOrNull() == null -> "服务时长请输入整数分钟。"
    waitMinutesText.toIntOrNull() == null -> "等待时长请输入整数分钟。"
    // Fails for an enabled surcharge whose digits are missing or total at most 100.
    parseCreateOrderWeatherSurchargePercent(weatherEnabled, weatherSurchargeText) == null -> {
        "天气涨价请输入大于 100 的百分比，例如 120。"
    }
    else -> "请检查表单信息。"
}

private fun formatCreateOrderDistanceInput(distanceKm: Double): String =
    String.format(Locale.CHINA, "%.1f", distanceKm.coerceAtLeast(0.0))

/**
 * Takes the last run of 2 to 8 characters, none of them whitespace or an administrative suffix,
 * that is followed by a city-level suffix. Example: "浙江省杭州市西湖区" yields "杭州". Blank input or no
 * match gives an empty string.
 */
private fun inferCreateOrderCityFromAddress(address: String): String {
    val normalizedAddress = address.trim()
    if (normalizedAddress.isBlank()) return ""
    val prefecturePattern = Regex("([^省市区县州盟\\s]{2,8})(?:市|地区|盟)")
    return prefecturePattern.findAll(normalizedAddress)
        .lastOrNull()
        ?.groupValues
        ?.getOrNull(1)
        .orEmpty()
}

/**
 * Returns minutes after midnight. Examples: "21:20" gives 1280, "7:5" gives 425, "24:00" gives
 * 1440 as the only accepted hour-24 value, while "24:30" and "21-20" give null.
 */
private fun parseMinuteOfDay(value: String): Int? {
    val parts = value.trim().split(":")
    if (parts.size != 2) return null
    val hour = parts[0].toIntOrNull() ?: return null
    val minute = parts[1].toIntOrNull() ?: return null
    if (hour == 24 && minute == 0) return 24 * 60
    if (hour !in 0..23 || minute !in 0..59) return null
    return hour * 60 + minute
}

/**
 * A fixed prefix plus the last 11 digits of the current epoch milliseconds, so two drafts made in
 * the same millisecond get the same number.
 */
private fun buildDraftOrderNo(): String = "THW${System.currentTimeMillis().toString().takeLast(11)}"

/**
 * Current wall-clock time as 24-hour "HH:mm", the format parseMinuteOfDay accepts.
 */
internal fun defaultCreateOrderStartTimeLabel(): String =
    SimpleDateFormat("HH:mm", Locale.CHINA).format(Date())

/**
 * Strips the second argument as a leading prefix and two fixed words from the template name, then
 * trims; if nothing remains, a fixed default label is used.
 */
private fun buildCreateOrderServiceTypeLabel(pricingTemplate: BillingTemplate, customerName: String): String {
    val templateName = pricingTemplate.name
    val fallback = templateName
        .removePrefix(customerName)
        .replace("计费模板", "")
        .replace("模板", "")
        .trim()
    return fallback.ifBlank { "标准业务" }
}

/**
 * Turns a template surcharge into the total percent shown in the form: 30 gives 130, and 0 or a
 * negative value gives the default 120.
 */
private fun defaultCreateOrderWeatherTotalPercent(templateWeatherSurchargePercent: Int): Int =
    100 + (templateWeatherSurchargePercent.takeIf { it > 0 } ?: 20)

/**
 * Only the exact totals 120, 130 and 150 map to presets; non-numeric text and any other number map
 * to Custom.
 */
private fun resolveCreateOrderWeatherRateOption(value: String): CreateOrderWeatherRateOption =
    when (value.toIntOrNull()) {
        120 -> CreateOrderWeatherRateOption.Rate120
        130 -> CreateOrderWeatherRateOption.Rate130
        150 -> CreateOrderWeatherRateOption.Rate150
        else -> CreateOrderWeatherRateOption.Custom
    }

// The input is a total percentage (e.g. 120); the result is the surcharge above 100.
private fun parseCreateOrderWeatherSurchargePercent(enabled: Boolean, value: String): Int? {
    // A disabled surcharge is 0 whatever the text. Otherwise only digits count: "130" gives 30,
    // "1a50" reads as 150 and gives 50, "100" and "" give null.
    if (!enabled) return 0
    val totalPercent = value
        .filter { it.isDigit() }
        .toIntOrNull()
        ?: return null
    return totalPercent.takeIf { it > 100 }?.minus(100)
}

/**
 * Builds a preview from MutableState holders. While a search is active on a field, that field's
 * typed draft is used when non-blank, so a submit during search prices what is on screen. Returns
 * null when no template is available or validation fails.
 */
private fun buildCurrentPreviewForSubmit(
    normalizedOrderNo: String,
    orderTypeField: CreateOrderAddressField,
    orderDate: String,
    roundTripChecked: Boolean,
    pricingTemplate: BillingTemplate?,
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
    // Example: pickup search active with draft " East Gate " and committed "Station" gives "East
    // Gate"; a blank draft falls back to "Station".
    val currentPreviewPickup = if (orderTypeField == CreateOrderAddressField.Pickup) {
        pickupDraft(pickupDraftState).trim().ifBlank { pickupText(pickup).trim() }
    } else pickupText(pickup).trim()
    val currentPreviewDestination = if (orderTypeField == CreateOrderAddressField.Destination) {
        destinationDraft(destinationDraftState).trim().ifBlank { destinationText(destination).trim() }
    } else destinationText(destination).trim()
    // The selected template wins over the passed template; with neither, the function returns null
    // before any pricing.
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
            pricingTemplate = selectedTemplate(selectedTemplateState) ?: pricingTemplate ?: return null,
            useAdvancedBillingReference = useAdvancedBilling(advancedBillingDraft),
            plannedDistanceKm = plannedDistanceKm(plannedDistanceKmState),
            plannedDurationMinutes = plannedDurationMinutes(plannedDurationMinutesState)
        )
}

/**
 * State-holder version of the submit flow: resolves a city, builds a preview, writes normalized
 * addresses back, logs, sends the request by mode, then renews the draft number and writes false
 * to showSubmissionModesDelegate.
 */
internal fun submitCurrentOrder(
    submitting: Boolean,
    currentCityName: String,
    detectedCityName: String,
    detectedPickupAddress: String,
    account: DriverAccount,
    pickupDelegate: MutableState<String>,
    cityEditedManuallyDelegate: MutableState<Boolean>,
    cityNameDelegate: MutableState<String>,
    activeAddressField: CreateOrderAddressField,
    resolvedCustomerName: String,
    recordingEnabled: Boolean,
    effectivePricingTemplate: BillingTemplate?,
    pickupSearchTextDelegate: MutableState<String>,
    destinationSearchTextDelegate: MutableState<String>,
    destinationDelegate: MutableState<String>,
    orderNoDelegate: MutableState<String>,
    customerPhoneDelegate: MutableState<String>,
    startedAtLabelDelegate: MutableState<String>,
    pickupCoordinateDelegate: MutableState<String>,
    destinationCoordinateDelegate: MutableState<String>,
    traveledDistanceKmTextDelegate: MutableState<String>,
    serviceDurationMinutesTextDelegate: MutableState<String>,
    waitingDurationMinutesTextDelegate: MutableState<String>,
    applyWeatherSurchargeDelegate: MutableState<Boolean>,
    weatherTotalPercentTextDelegate: MutableState<String>,
    msgSendStartDelegate: MutableState<Boolean>,
    msgSendEndDelegate: MutableState<Boolean>,
    networkConditionNameDelegate: MutableState<String>,
    selectedPricingTemplateSnapshotDelegate: MutableState<BillingTemplate?>,
    showAdvancedBillingDelegate: MutableState<Boolean>,
    plannedDistanceKmDelegate: MutableState<Double?>,
    plannedDurationMinutesDelegate: MutableState<Int?>,
    submissionMode: CreateOrderSubmissionMode,
    onCreateOrder: (CreateOrderRequest) -> Unit,
    onCreateDispatch: (CreateDispatchOrderRequest) -> Unit,
    teamDispatchTarget: CreateOrderTeamDispatchTarget?,
    teamId: Long?,
    teamName: String,
    selectedPricingTemplateIdDelegate: MutableState<String>,
    selectedDispatchDriverIdDelegate: MutableState<Long?>,
    selectedDispatchDriverNameDelegate: MutableState<String>,
    showSubmissionModesDelegate: MutableState<Boolean>
) {
    // Returns before any state write while a submission is in flight.
    if (submitting) return

            // May write a fallback city into cityNameDelegate when the current city is blank; the
            // returned value is the city the preview is built with.
            val submitCity = resolveCityForSubmit(
                currentCityName,
                detectedCityName,
                detectedPickupAddress,
                account,
                pickupDelegate,
                cityEditedManuallyDelegate,
                cityNameDelegate
            )
            val previewNow = buildCurrentPreviewForSubmit(
                currentCityName,
                activeAddressField,
                resolvedCustomerName,
                recordingEnabled,
                effectivePricingTemplate,
                pickupSearchTextDelegate,
                pickupDelegate,
                destinationSearchTextDelegate,
                destinationDelegate,
                orderNoDelegate,
                customerPhoneDelegate,
                startedAtLabelDelegate,
                pickupCoordinateDelegate,
                destinationCoordinateDelegate,
                traveledDistanceKmTextDelegate,
                serviceDurationMinutesTextDelegate,
                waitingDurationMinutesTextDelegate,
                applyWeatherSurchargeDelegate,
                weatherTotalPercentTextDelegate,
                msgSendStartDelegate,
                msgSendEndDelegate,
                networkConditionNameDelegate,
                selectedPricingTemplateSnapshotDelegate,
                showAdvancedBillingDelegate,
                plannedDistanceKmDelegate,
                plannedDurationMinutesDelegate,
                submitCity
            )
            // A null preview sends nothing and leaves the draft number and the submission-mode sheet
            // unchanged. That happens with an unparsable time or number, a blank date, pickup or
            // city, a negative value or an invalid surcharge percent.
            previewNow?.let { preview ->
                // Write the normalized addresses back so the form shows what was submitted.
                if (preview.request.pickup != pickupText(pickupDelegate)) {
                    setPickup(pickupDelegate, preview.request.pickup)
                    setPickupDraft(pickupSearchTextDelegate, preview.request.pickup)
                }
                if (preview.request.destination != destinationText(destinationDelegate)) {
                    setDestination(destinationDelegate, preview.request.destination)
                    setDestinationDraft(destinationSearchTextDelegate, preview.request.destination)
                }
                val currentTemplate = effectivePricingTemplate
                Log.d(
                    "ThwCreateOrder",
                    "submit orderNo=${preview.request.orderNo} " +
                        "templateId=${preview.request.pricingTemplateId} " +
                        "selectedTemplateId=${selectedTemplateIdText(selectedPricingTemplateIdDelegate)} " +
                        "effectiveTemplateId=${currentTemplate?.id} " +
                        "selectedTemplateName=${currentTemplate?.name} " +
                        "previewTotal=${formatCurrency(preview.billingResult.totalYuan)} " +
                        "previewBaseFare=${formatCurrency(preview.billingResult.activePeriod.baseFareYuan)} " +
                        "previewPeriod=${preview.billingResult.activePeriod.label} " +
                        "${preview.billingResult.activePeriod.timeWindowLabel} " +
                        "pickup=${preview.request.pickup} pickupDraft=${pickupDraft(pickupSearchTextDelegate).trim()} " +
                        "destination=${preview.request.destination} destinationDraft=${destinationDraft(destinationSearchTextDelegate).trim()} " +
                        "destinationCoordinate=${preview.request.destinationCoordinate}"
                )
                // OrderPool sends no team or driver; AssignDriver sends the selected driver, plus
                // the team id and name only when there is a team dispatch target; Team sends the
                // team id and name.
                when (submissionMode) {
                    CreateOrderSubmissionMode.Direct -> onCreateOrder(preview.request)
                    CreateOrderSubmissionMode.OrderPool -> onCreateDispatch(
                        CreateDispatchOrderRequest(
                            request = preview.request,
                            mode = CreateOrderSubmissionMode.OrderPool
                        )
                    )

                    CreateOrderSubmissionMode.AssignDriver -> onCreateDispatch(
                        CreateDispatchOrderRequest(
                            request = preview.request,
                            mode = CreateOrderSubmissionMode.AssignDriver,
                            assignedDriverId = dispatchDriverId(
                                selectedDispatchDriverIdDelegate
                            ),
                            assignedDriverName = dispatchDriverName(
                                selectedDispatchDriverNameDelegate
                            ),
                            teamId = if (teamDispatchTarget != null) teamId else null,
                            teamName = if (teamDispatchTarget != null) {
                                teamName
                            } else {
                                null
                            }
                        )
                    )

                    CreateOrderSubmissionMode.Team -> onCreateDispatch(
                        CreateDispatchOrderRequest(
                            request = preview.request,
                            mode = CreateOrderSubmissionMode.Team,
                            teamId = teamId,
                            teamName = teamName
                        )
                    )
                }
                // Renewing the draft number after a send gives the next order its own client
                // request id; a null preview skips this along with everything else.
                setDraftOrderNo(orderNoDelegate, buildDraftOrderNo())
                setSubmitting(showSubmissionModesDelegate, false)
            }
}

/**
 * WeChat variant of the flow above: returns at once unless idle and in Direct mode, and sends the
 * plain request to onCreateWechatOrder with the same write-back and renewal.
 */
internal fun submitCurrentWechatOrder(
    submitting: Boolean,
    submissionMode: CreateOrderSubmissionMode,
    currentCityName: String,
    detectedCityName: String,
    detectedPickupAddress: String,
    account: DriverAccount,
    pickupDelegate: MutableState<String>,
    cityEditedManuallyDelegate: MutableState<Boolean>,
    cityNameDelegate: MutableState<String>,
    activeAddressField: CreateOrderAddressField,
    resolvedCustomerName: String,
    recordingEnabled: Boolean,
    effectivePricingTemplate: BillingTemplate?,
    pickupSearchTextDelegate: MutableState<String>,
    destinationSearchTextDelegate: MutableState<String>,
    destinationDelegate: MutableState<String>,
    orderNoDelegate: MutableState<String>,
    customerPhoneDelegate: MutableState<String>,
    startedAtLabelDelegate: MutableState<String>,
    pickupCoordinateDelegate: MutableState<String>,
    destinationCoordinateDelegate: MutableState<String>,
    traveledDistanceKmTextDelegate: MutableState<String>,
    serviceDurationMinutesTextDelegate: MutableState<String>,
    waitingDurationMinutesTextDelegate: MutableState<String>,
    applyWeatherSurchargeDelegate: MutableState<Boolean>,
    weatherTotalPercentTextDelegate: MutableState<String>,
    msgSendStartDelegate: MutableState<Boolean>,
    msgSendEndDelegate: MutableState<Boolean>,
    networkConditionNameDelegate: MutableState<String>,
    selectedPricingTemplateSnapshotDelegate: MutableState<BillingTemplate?>,
    showAdvancedBillingDelegate: MutableState<Boolean>,
    plannedDistanceKmDelegate: MutableState<Double?>,
    plannedDurationMinutesDelegate: MutableState<Int?>,
    onCreateWechatOrder: (CreateOrderRequest) -> Unit,
    showSubmissionModesDelegate: MutableState<Boolean>
) {
    if (submitting || submissionMode != CreateOrderSubmissionMode.Direct) return
            val submitCity = resolveCityForSubmit(
                currentCityName,
                detectedCityName,
                detectedPickupAddress,
                account,
                pickupDelegate,
                cityEditedManuallyDelegate,
                cityNameDelegate
            )
            val previewNow = buildCurrentPreviewForSubmit(
                currentCityName,
                activeAddressField,
                resolvedCustomerName,
                recordingEnabled,
                effectivePricingTemplate,
                pickupSearchTextDelegate,
                pickupDelegate,
                destinationSearchTextDelegate,
                destinationDelegate,
                orderNoDelegate,
                customerPhoneDelegate,
                startedAtLabelDelegate,
                pickupCoordinateDelegate,
                destinationCoordinateDelegate,
                traveledDistanceKmTextDelegate,
                serviceDurationMinutesTextDelegate,
                waitingDurationMinutesTextDelegate,
                applyWeatherSurchargeDelegate,
                weatherTotalPercentTextDelegate,
                msgSendStartDelegate,
                msgSendEndDelegate,
                networkConditionNameDelegate,
                selectedPricingTemplateSnapshotDelegate,
                showAdvancedBillingDelegate,
                plannedDistanceKmDelegate,
                plannedDurationMinutesDelegate,
                submitCity
            )
            previewNow?.let { preview ->
                // Write the normalized addresses back so the form shows what was submitted.
                if (preview.request.pickup != pickupText(pickupDelegate)) {
                    setPickup(pickupDelegate, preview.request.pickup)
                    setPickupDraft(pickupSearchTextDelegate, preview.request.pickup)
                }
                if (preview.request.destination != destinationText(destinationDelegate)) {
                    setDestination(destinationDelegate, preview.request.destination)
                    setDestinationDraft(destinationSearchTextDelegate, preview.request.destination)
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
                setDraftOrderNo(orderNoDelegate, buildDraftOrderNo())
                setSubmitting(showSubmissionModesDelegate, false)
            }
}

internal fun nestedStateText(state: MutableState<String>): String {
    return state.value
}

/**
 * Validates the form text and prices it. Returns null on an unparsable start time, distance,
 * duration or wait, a blank date, pickup or city, any negative figure, or an invalid surcharge.
 * Otherwise the request keeps the entered figures while BillingEngine sees the billing figures
 * chosen below.
 */
private fun buildCreateOrderPreview(
    orderNo: String,
    orderDate: String,
    remark: String,
    pickup: String,
    destination: String,
    city: String,
    startTime: String,
    estimatedAmountYuan: Double,
    startCoordinate: String?,
    destinationCoordinate: String?,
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
    val startMinuteOfDay = parseMinuteOfDay(startTime) ?: return null
    val distanceKmValue = distanceKm.toDoubleOrNull() ?: return null
    val durationMinutesValue = durationMinutes.toIntOrNull() ?: return null
    val waitMinutesValue = waitMinutes.toIntOrNull() ?: return null
    if (orderDate.isBlank() || pickup.isBlank() || city.isBlank()) return null
    if (durationMinutesValue < 0 || waitMinutesValue < 0 || distanceKmValue < 0.0) return null
    // A disabled surcharge gives 0 here; an enabled one needs a total above 100.
    val weatherSurchargePercentValue =
        parseCreateOrderWeatherSurchargePercent(weatherSurchargeEnabled, weatherSurchargePercent) ?: return null
    // Planned route values replace the entered ones unless the advanced billing reference is used.
    val billingDistanceKm =
        if (useAdvancedBillingReference || plannedDistanceKm == null) distanceKmValue else plannedDistanceKm
    val billingDurationMinutes =
        if (useAdvancedBillingReference || plannedDurationMinutes == null) durationMinutesValue else plannedDurationMinutes
    // Waiting is billed only with the advanced reference. Example: entered 0 km and planned 12.3
    // km bill 12.3 km without the reference and 0 km with it.
    val billingWaitMinutes = if (useAdvancedBillingReference) waitMinutesValue else 0
    // The context carries the template's city code and the start minute; the weather percent goes
    // in only when the surcharge is on, and is null otherwise.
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
    // A positive estimated amount would override the billed total; with 0.0, which every caller
    // here passes, the request stores billingResult.totalYuan. Planned figures are stored next to
    // the entered ones.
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
    return CreateOrderPreview(request, billingResult)
}

private fun readSearchKeyword(state: MutableState<String>): String = state.value

private fun readCityQuery(state: MutableState<String>): String = state.value

private fun getPickupInput(state: MutableState<String>): String = state.value

private fun isPickupInputFilled(state: MutableState<Boolean>): Boolean = state.value

private fun setPickupInputFilled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getDestinationInput(state: MutableState<String>): String = state.value

private fun getPickupCoordinate(state: MutableState<String?>): String? = state.value

private fun getDestinationCoordinate(state: MutableState<String?>): String? = state.value

private fun getPickupDraft(state: MutableState<String>): String = state.value

private fun getDestinationDraft(state: MutableState<String>): String = state.value

private fun getCity(state: MutableState<String>): String = state.value

private fun isCityInferred(state: MutableState<Boolean>): Boolean = state.value

private fun setCityInferred(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readPickupAlias(state: MutableState<String>): String = state.value

private fun readDestinationAlias(state: MutableState<String>): String = state.value

private fun readCityName(state: MutableState<String>): String = state.value

private fun readRemark(state: MutableState<String>): String = state.value

private fun isFareConfirmed(state: MutableState<Boolean>): Boolean = state.value

private fun setFareConfirmed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isFareLocked(state: MutableState<Boolean>): Boolean = state.value

private fun setFareLocked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readPaymentMethod(state: MutableState<String>): String = state.value

private fun readVehicleType(state: MutableState<String>): String = state.value

private fun isOrderScheduled(state: MutableState<Boolean>): Boolean = state.value

private fun setOrderScheduled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isInsuranceChecked(state: MutableState<Boolean>): Boolean = state.value

private fun setInsuranceChecked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readCouponCode(state: MutableState<String>): String = state.value

private fun isCouponApplied(state: MutableState<Boolean>): Boolean = state.value

private fun setCouponApplied(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getActiveSearchField(state: MutableState<String>): String = state.value

private fun readContactPhone(state: MutableState<String>): String = state.value

private fun readScheduledTime(state: MutableState<Long?>): Long? = state.value

private fun readPassengerName(state: MutableState<String>): String = state.value

private fun readPassengerPhone(state: MutableState<String>): String = state.value

private fun isRouteVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setRouteVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getPickupSuggestions(state: MutableState<List<CreateOrderAddressSuggestion>>): List<CreateOrderAddressSuggestion> = state.value

private fun getDestinationSuggestions(state: MutableState<List<CreateOrderAddressSuggestion>>): List<CreateOrderAddressSuggestion> = state.value

private fun getEditingField(state: MutableState<CreateOrderEditableField>): CreateOrderEditableField = state.value

private fun isPickupSearchOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setPickupSearchOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDestinationSearchOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setDestinationSearchOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSuggestionsLoading(state: MutableState<Boolean>): Boolean = state.value

private fun setSuggestionsLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSubmitEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun setSubmitEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSubmitNote(state: MutableState<String>): String = state.value

private fun getBillingTemplate(state: MutableState<BillingTemplate>): BillingTemplate = state.value

private fun readDistance(state: MutableState<Double?>): Double? = state.value

private fun readDuration(state: MutableState<Int?>): Int? = state.value

private fun isPriceLoading(state: MutableState<Boolean>): Boolean = state.value

private fun setPriceLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getCurrentCoordinate(state: MutableState<DriverMapCoordinate?>): DriverMapCoordinate? = state.value

private fun readCurrentAddress(state: MutableState<String?>): String? = state.value

/**
 * Restores pickup and city from a successful location with a non-blank address and clears both
 * manual flags; otherwise it changes nothing.
 */
private fun restorePickupFromCurrentLocation(
    snapshot: DriverLocationSnapshot,
    address: String,
    inferredCity: String,
    pickupInputFilledState: MutableState<Boolean>,
    cityInferredState: MutableState<Boolean>,
    pickupInputState: MutableState<String>,
    pickupDraftState: MutableState<String>,
    pickupCoordinateState: MutableState<String?>,
    cityState: MutableState<String>,
) {
    if (snapshot.isSuccessful && address.isNotBlank()) {
        setPickupInputFilled(pickupInputFilledState, false)
        setCityInferred(cityInferredState, false)
        setPickupInput(pickupInputState, address)
        setPickupDraft(pickupDraftState, address)
        setPickupCoordinate(pickupCoordinateState, snapshot.coordinate?.toBackendCoordinateString())
        setCity(cityState, inferredCity)
    }
}

// Unless onlyCloseEditing is set, the typed draft of the given field is committed to its input first.
private fun closeAddressSearch(
    field: CreateOrderAddressField,
    pickupDraftState: MutableState<String>,
    destinationDraftState: MutableState<String>,
    pickupInputState: MutableState<String>,
    pickupInputFilledState: MutableState<Boolean>,
    pickupCoordinateState: MutableState<String?>,
    destinationInputState: MutableState<String>,
    destinationCoordinateState: MutableState<String?>,
    pickupSearchOpenState: MutableState<Boolean>,
    destinationSearchOpenState: MutableState<Boolean>,
    pickupSuggestionsState: MutableState<List<CreateOrderAddressSuggestion>>,
    destinationSuggestionsState: MutableState<List<CreateOrderAddressSuggestion>>,
    activeSearchFieldState: MutableState<String>,
    onlyCloseEditing: Boolean = false,
) {
    // When not only closing, a field's trimmed draft that differs from its trimmed input is
    // committed with a cleared coordinate, and for pickup the filled flag becomes whether the
    // draft is non-blank. Both drafts are then reset to their inputs. Example: draft "Gate 2" over
    // input "Gate 1" commits "Gate 2".
    if (!onlyCloseEditing) {
        val pickupDraft = getPickupDraft(pickupDraftState).trim()
        val destinationDraft = getDestinationDraft(destinationDraftState).trim()
        if (field == CreateOrderAddressField.Pickup && pickupDraft != getPickupInput(pickupInputState).trim()) {
            setPickupInputFilled(pickupInputFilledState, pickupDraft.isNotBlank())
            setPickupInput(pickupInputState, pickupDraft)
            setPickupCoordinate(pickupCoordinateState, null)
        }
        if (field == CreateOrderAddressField.Destination && destinationDraft != getDestinationInput(destinationInputState).trim()) {
            setDestinationInput(destinationInputState, destinationDraft)
            setDestinationCoordinate(destinationCoordinateState, null)
        }
        setPickupDraft(pickupDraftState, getPickupInput(pickupInputState))
        setDestinationDraft(destinationDraftState, getDestinationInput(destinationInputState))
    }
    // Closing always shuts both searches, empties both lists and sets the active field to the name
    // of None.
    setPickupSearchOpen(pickupSearchOpenState, false)
    setDestinationSearchOpen(destinationSearchOpenState, false)
    setPickupSuggestions(pickupSuggestionsState, emptyList())
    setDestinationSuggestions(destinationSuggestionsState, emptyList())
    setActiveSearchField(activeSearchFieldState, "None")
}

/**
 * Commits trimmed input for a field and closes the search without recommitting drafts. Blank input
 * or the None field return early and leave the search open.
 */
private fun commitActiveAddressInput(
    field: CreateOrderAddressField,
    pickupInputFilledState: MutableState<Boolean>,
    pickupInputState: MutableState<String>,
    pickupDraftState: MutableState<String>,
    pickupCoordinateState: MutableState<String?>,
    destinationInputState: MutableState<String>,
    destinationDraftState: MutableState<String>,
    destinationCoordinateState: MutableState<String?>,
    pickupSearchOpenState: MutableState<Boolean>,
    destinationSearchOpenState: MutableState<Boolean>,
    pickupSuggestionsState: MutableState<List<CreateOrderAddressSuggestion>>,
    destinationSuggestionsState: MutableState<List<CreateOrderAddressSuggestion>>,
    activeSearchFieldState: MutableState<String>,
    value: String,
) {
    val trimmed = value.trim()
    if (trimmed.isBlank()) {
        return
    }
    when (field) {
        CreateOrderAddressField.Pickup -> {
            setPickupInputFilled(pickupInputFilledState, true)
            setPickupInput(pickupInputState, trimmed)
            setPickupDraft(pickupDraftState, trimmed)
            setPickupCoordinate(pickupCoordinateState, null)
        }
        CreateOrderAddressField.Destination -> {
            setDestinationInput(destinationInputState, trimmed)
            setDestinationDraft(destinationDraftState, trimmed)
            setDestinationCoordinate(destinationCoordinateState, null)
        }
        CreateOrderAddressField.None -> return
    }
    closeAddressSearch(
        field = field,
        pickupDraftState = pickupDraftState,
        destinationDraftState = destinationDraftState,
        pickupInputState = pickupInputState,
        pickupInputFilledState = pickupInputFilledState,
        pickupCoordinateState = pickupCoordinateState,
        destinationInputState = destinationInputState,
        destinationCoordinateState = destinationCoordinateState,
        pickupSearchOpenState = pickupSearchOpenState,
        destinationSearchOpenState = destinationSearchOpenState,
        pickupSuggestionsState = pickupSuggestionsState,
        destinationSuggestionsState = destinationSuggestionsState,
        activeSearchFieldState = activeSearchFieldState,
        onlyCloseEditing = true,
    )
}

// Falls back to the first non-blank of: looked-up city, city from pickup, city from destination, account city.
private fun resolveCityForSubmit(
    city: String,
    currentCityFromLookup: String,
    destinationInput: String,
    account: DriverAccount,
    pickupInputState: MutableState<String>,
    cityInferredState: MutableState<Boolean>,
    cityState: MutableState<String>,
): String {
    // A non-blank city is returned as is and nothing is written.
    if (city.isNotBlank()) {
        return city
    }
    val resolvedCity = listOf(
        currentCityFromLookup,
        inferCreateOrderCityFromAddress(getPickupInput(pickupInputState).trim()),
        inferCreateOrderCityFromAddress(destinationInput),
        normalizeCreateOrderCityName(account.cityName),
    ).firstOrNull { !it.isNullOrBlank() }.orEmpty()
    // Only a found city is written, together with clearing the inferred flag; when every source is
    // blank the result is empty, the state is untouched, and preview building then fails on the
    // blank city.
    if (resolvedCity.isNotBlank()) {
        setCityInferred(cityInferredState, false)
        setCity(cityState, resolvedCity)
    }
    return resolvedCity
}

// Draft readers and setters used by the submit paths and the address-search helpers above. Each one
// reads or writes one state holder, so the call sites name the field they touch.
private fun pickupText(state: MutableState<String>): String = state.value

private fun pickupDraft(state: MutableState<String>): String = state.value

private fun destinationText(state: MutableState<String>): String = state.value

private fun destinationDraft(state: MutableState<String>): String = state.value

private fun draftOrderNoText(state: MutableState<String>): String = state.value

private fun remarksText(state: MutableState<String>): String = state.value

private fun startTimeText(state: MutableState<String>): String = state.value

private fun pickupCoordinateText(state: MutableState<String>): String = state.value

private fun destinationCoordinateText(state: MutableState<String>): String = state.value

private fun distanceKmText(state: MutableState<String>): String = state.value

private fun durationMinutesText(state: MutableState<String>): String = state.value

private fun waitMinutesText(state: MutableState<String>): String = state.value

private fun isWeatherSurchargeEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun weatherSurchargePercentText(state: MutableState<String>): String = state.value

private fun isUrgent(state: MutableState<Boolean>): Boolean = state.value

private fun isExpress(state: MutableState<Boolean>): Boolean = state.value

private fun networkConditionName(state: MutableState<String>): String = state.value

private fun selectedTemplate(state: MutableState<BillingTemplate?>): BillingTemplate? = state.value

private fun useAdvancedBilling(state: MutableState<Boolean>): Boolean = state.value

private fun plannedDistanceKm(state: MutableState<Double?>): Double? = state.value

private fun plannedDurationMinutes(state: MutableState<Int?>): Int? = state.value

private fun selectedTemplateIdText(state: MutableState<String>): String = state.value

private fun dispatchDriverId(state: MutableState<Long?>): Long? = state.value

private fun dispatchDriverName(state: MutableState<String>): String = state.value

private fun setPickup(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setPickupDraft(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setPickupInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setPickupCoordinate(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setDestination(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setDestinationDraft(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setDestinationInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setDestinationCoordinate(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setCity(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setDraftOrderNo(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setPickupSuggestions(
    state: MutableState<List<CreateOrderAddressSuggestion>>,
    value: List<CreateOrderAddressSuggestion>,
) {
    state.value = value
}

private fun setDestinationSuggestions(
    state: MutableState<List<CreateOrderAddressSuggestion>>,
    value: List<CreateOrderAddressSuggestion>,
) {
    state.value = value
}

private fun setActiveSearchField(state: MutableState<String>, value: String) {
    state.value = value
}
