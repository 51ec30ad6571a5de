/*
 * Estimates a fare for each drivable route between a pickup and a destination, and lets the driver
 * hand the chosen estimate back to the caller. The addresses, coordinate strings, start time,
 * weather flag and template choice are remembered state, seeded once from the draft or the current
 * position. An effect keyed on the parsed coordinates, the template, the start minute and the
 * weather flag fetches route alternatives and bills each one through estimateBilling. The lazy
 * list then shows the address search panel, template controls, any error or progress, the route
 * list, and the fare card for the selected route. estimateBilling fixes waiting at zero and
 * derives the return distance before calling the billing engine.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.parseCoordinateString
import com.welririx.driver.data.map.resolveDriveRouteAlternatives
import com.welririx.driver.feature.createorder.CreateOrderAddressField
import com.welririx.driver.pricing.domain.BillingEngine
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.derivedReturnDistanceKm
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Fare estimate: a route from pickup to destination is planned (with alternatives) and each route
 * is billed with the chosen template at the chosen start time. A draft from the page that opened
 * the estimator fills the fields; when that page takes results back, the chosen estimate can be
 * applied to it.
 */
@Composable
fun PricingEstimatorScreen(
    initialTemplate: BillingTemplate,
    savedTemplates: List<BillingTemplate>,
    currentCityName: String?,
    currentMapCoordinate: DriverMapCoordinate?,
    workbenchPickupLabel: String,
    initialDraft: PricingEstimatorDraft?,
    onResultApplied: ((PricingEstimatorAppliedResult) -> Unit)?,
) {
    // The Android context is passed on to both route planning and address resolution.
    val context = LocalContext.current
    // This scope belongs to the composition, so an address resolution started by a click is
    // cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    // When there are no saved templates, the selector still gets one entry, the initial template.
    val templates = savedTemplates.ifEmpty { listOf(initialTemplate) }
    // The draft's template id is used unless it is blank. Because the value is remembered, the
    // draft is read only on the first composition.
    val selectedTemplateId = remember { mutableStateOf(initialDraft?.selectedTemplateId?.ifBlank { null } ?: initialTemplate.id) }
    // If the selected id matches no template, for example after that template was removed, billing
    // falls back to the initial template. The stored id is left unchanged.
    val selectedTemplate = templates.firstOrNull { it.id == selectedTemplateId.value } ?: initialTemplate
    // The draft's city name is used when it is not blank, then the current city, and otherwise an
    // empty string.
    val currentSearchCityName = initialDraft?.cityName?.ifBlank { null } ?: currentCityName.orEmpty()
    val currentLocationLabel = workbenchPickupLabel.ifBlank { "当前位置" }
    // The coordinate string is "longitude,latitude". A draft coordinate that is not null wins even
    // if it is blank. A null one falls back to the current position, and with no position the
    // string stays empty.
    val initialPickupCoordinate = initialDraft?.pickupCoordinate
        ?: currentMapCoordinate?.let { "${it.longitude},${it.latitude}" }

    // The pickup label comes from the draft when it is not blank; otherwise it is the workbench
    // label, which may itself be blank.
    val pickup = remember { mutableStateOf(initialDraft?.pickup?.ifBlank { null } ?: workbenchPickupLabel) }
    // The search text is separate state, so typing in the search panel does not change the
    // committed pickup until the address is resolved.
    val pickupSearchText = remember { mutableStateOf(pickup.value) }
    val pickupCoordinateText = remember { mutableStateOf(initialPickupCoordinate.orEmpty()) }
    // A draft with its own pickup counts as the driver's choice; otherwise the pickup follows the
    // current position.
    val pickupEditedManually = remember { mutableStateOf(!initialDraft?.pickup.isNullOrBlank()) }
    // The destination has no current-position fallback; with no draft it starts empty and has no
    // coordinate.
    val destination = remember { mutableStateOf(initialDraft?.destination.orEmpty()) }
    val destinationSearchText = remember { mutableStateOf(destination.value) }
    val destinationCoordinateText = remember { mutableStateOf(initialDraft?.destinationCoordinate.orEmpty()) }
    // The value is compared with "Pickup" and "Destination" below, and any other value hides the
    // search panel.
    val activeAddressFieldName = remember { ActiveAddressFieldNameInit() }
    // "None" means no resolution is running. Any other value disables the confirm button and
    // changes its label.
    val resolvingAddressFieldName = remember { ResolvingAddressFieldNameInit() }
    // An empty string means no error, and the error line is shown only when the text is not blank.
    val routeErrorMessage = remember { mutableStateOf("") }
    // The time is stored as an "HH:mm" label, taken from the draft or from the clock at first
    // composition, and parsed into minutes further down.
    val estimateTimeLabel = remember {
        mutableStateOf(initialDraft?.startedAtLabel?.ifBlank { null } ?: LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")))
    }
    val applyWeatherSurcharge = remember { mutableStateOf(initialDraft?.applyWeatherSurcharge ?: false) }
    // The selected id holds a generated route id such as "route_0", or an empty string when there
    // are no routes.
    val selectedRouteId = remember { SelectedRouteIdInit() }
    val routeOptions = remember { mutableStateOf<List<PricingEstimatorRouteOption>>(emptyList()) }
    val routesLoading = remember { mutableStateOf(false) }

    // The pickup keeps following the position until the driver picks one.
    LaunchedEffect(currentMapCoordinate, currentLocationLabel) {
        if (!pickupEditedManually.value && currentMapCoordinate != null) {
            applyCurrentLocationToPickup(currentMapCoordinate, currentLocationLabel, pickupEditedManually, pickup, pickupSearchText, pickupCoordinateText)
        }
    }

    // A coordinate string that parses to null counts as a missing point, which clears the routes
    // in the effect below.
    val pickupMapCoordinate = pickupCoordinateText.value.parseCoordinateString()
    val destinationMapCoordinate = destinationCoordinateText.value.parseCoordinateString()
    // This gives minutes since midnight: "08:30" becomes 8*60+30 = 510. Parts that are missing or
    // not numbers count as 0, so "abc" becomes 0. There is no range check, so "25:00" becomes
    // 1500.
    val startMinuteOfDay = estimateTimeLabel.value.split(':').let { parts ->
        (parts.getOrNull(0)?.toIntOrNull() ?: 0) * 60 + (parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }
    // A change to any key cancels a planning call still in progress and starts over, so changing
    // the template, time or weather flag re-bills by planning the routes again.
    LaunchedEffect(pickupMapCoordinate, destinationMapCoordinate, selectedTemplate, startMinuteOfDay, applyWeatherSurcharge.value) {
        val start = pickupMapCoordinate
        val end = destinationMapCoordinate
        // The routes are cleared when either end is missing. An earlier error message is left in
        // place.
        if (start == null || end == null) {
            routesLoading.value = false
            routeOptions.value = emptyList()
            return@LaunchedEffect
        }
        routesLoading.value = true
        // Every failure becomes an empty list, except cancellation, which is rethrown. Otherwise a
        // restarted effect would write stale, empty results after it had been cancelled.
        val plans = runCatching { resolveDriveRouteAlternatives(context, start, end) }
            .onFailure { if (it is CancellationException) throw it }
            .getOrDefault(emptyList())
            .filter { it.isAvailable }
        routesLoading.value = false
        // The same message covers a failed call and a call that found no available plan.
        routeErrorMessage.value = if (plans.isEmpty()) "暂时无法规划路线，请检查起终点后重试。" else ""
        routeOptions.value = plans.mapIndexed { index, plan ->
            val distanceKm = (plan.distanceMeters ?: 0) / 1000.0
            // Seconds are turned into minutes and rounded. For example, 1530 s is 25.5 min, which
            // rounds to 26; a missing duration gives 0.
            val durationMinutes = ((plan.durationSeconds ?: 0L) / 60.0).roundToInt()
            PricingEstimatorRouteOption(
                id = "route_$index",
                label = "方案 ${index + 1}",
                strategyLabel = plan.strategyLabel,
                distanceKm = distanceKm,
                durationMinutes = durationMinutes,
                routePlan = plan,
                billingResult = estimateBilling(selectedTemplate, distanceKm, durationMinutes, startMinuteOfDay, applyWeatherSurcharge.value),
            )
        }
        // The current selection is kept if its id still exists. Otherwise the first route is
        // selected, or the id becomes empty when there are no routes.
        if (routeOptions.value.none { it.id == selectedRouteId.value }) {
            selectedRouteId.value = routeOptions.value.firstOrNull()?.id.orEmpty()
        }
    }
    // This is null when no route matches, which hides the fare card.
    val selectedRoute = routeOptions.value.firstOrNull { it.id == selectedRouteId.value }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            PricingEstimatorItem(
                currentDriverCoordinate = currentMapCoordinate,
                pickupMapCoordinate = pickupMapCoordinate,
                pickupSearchText = pickupSearchText,
                pickup = pickup,
                activeAddressFieldName = activeAddressFieldName,
                destinationMapCoordinate = destinationMapCoordinate,
                destinationSearchText = destinationSearchText,
                destination = destination,
                selectedTemplate = selectedTemplate,
                currentSearchCityName = currentSearchCityName,
                estimateTimeLabel = estimateTimeLabel,
                currentLocationLabel = currentLocationLabel,
                pickupEditedManually = pickupEditedManually,
                pickupCoordinateText = pickupCoordinateText,
                destinationCoordinateText = destinationCoordinateText,
            )
        }
        // Any name other than these two hides the search panel.
        val activeField = when (activeAddressFieldName.value) {
            "Pickup" -> CreateOrderAddressField.Pickup
            "Destination" -> CreateOrderAddressField.Destination
            else -> null
        }
        if (activeField != null) {
            item {
                // The field edits only the search text of the active side. The committed address
                // and coordinate change only through resolveAddressSelection.
                val searchText = if (activeField == CreateOrderAddressField.Pickup) pickupSearchText else destinationSearchText
                PanelCard(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        DriverOutlinedField(
                            value = searchText.value,
                            onValueChange = { searchText.value = it },
                            label = if (activeField == CreateOrderAddressField.Pickup) "起点" else "终点",
                            placeholder = "输入地址或地点名称",
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The button is disabled while any field is resolving or while the
                            // input is blank, which stops two resolutions from running at once.
                            CompactActionButton(
                                text = if (resolvingAddressFieldName.value == "None") "确定" else "解析中",
                                filled = true,
                                enabled = resolvingAddressFieldName.value == "None" && searchText.value.isNotBlank(),
                                onClick = {
                                    resolvingAddressFieldName.value = activeAddressFieldName.value
                                    routeErrorMessage.value = ""
                                    scope.launch {
                                        // The active field is marked as resolving and the error is
                                        // cleared before the coroutine starts. The trimmed text is
                                        // then resolved for the field that was active at click
                                        // time.
                                        resolveAddressSelection(
                                            context = context,
                                            trimmedInput = searchText.value.trim(),
                                            currentSearchCityName = currentSearchCityName,
                                            field = activeField,
                                            resolvingAddressFieldName = resolvingAddressFieldName,
                                            routeErrorMessage = routeErrorMessage,
                                            pickupEditedManually = pickupEditedManually,
                                            pickup = pickup,
                                            pickupSearchText = pickupSearchText,
                                            pickupCoordinateText = pickupCoordinateText,
                                            destination = destination,
                                            destinationSearchText = destinationSearchText,
                                            destinationCoordinateText = destinationCoordinateText,
                                            activeAddressFieldName = activeAddressFieldName,
                                        )
                                    }
                                },
                            )
                            // Cancel is given both the active-field state and the resolving state.
                            CompactActionButton(text = "取消", onClick = { closeAddressSearch(activeAddressFieldName, resolvingAddressFieldName) })
                        }
                    }
                }
            }
        }
        item {
            PricingEstimatorTemplateItem(
                selectedTemplate = selectedTemplate,
                templates = templates,
                selectedTemplateId = selectedTemplateId,
                estimateTimeLabel = estimateTimeLabel,
                applyWeatherSurcharge = applyWeatherSurcharge,
            )
        }
        if (routeErrorMessage.value.isNotBlank()) {
            item { Text(routeErrorMessage.value, style = MaterialTheme.typography.bodySmall, color = dangerColor) }
        }
        if (routesLoading.value) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(modifier = Modifier.padding(2.dp), color = brandPrimary)
                    Text("正在规划路线...", style = MaterialTheme.typography.bodySmall, color = textMuted)
                }
            }
        }
        if (routeOptions.value.isNotEmpty()) {
            item { SectionHeader(title = "路线与估价", subtitle = "按所选模板和出发时间计算，实际以行程计费为准。") }
            // One row is built for each route by index. PricingEstimatorRouteItem returns a
            // function that is then invoked with this item scope as its receiver.
            items(routeOptions.value.size) { index ->
                PricingEstimatorRouteItem(routeOptions.value, selectedRoute, selectedRouteId).invoke(this, index)
            }
        }
        // The fare card appears only when a route is selected. It shows the total, each breakdown
        // line and each warning that the billing result carries.
        if (selectedRoute != null) {
            item {
                PanelCard(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("预估车费", style = MaterialTheme.typography.labelLarge, color = textMuted)
                        Text(
                            text = formatCurrency(selectedRoute.billingResult.totalYuan),
                            style = MaterialTheme.typography.headlineMedium,
                            color = brandPrimaryDeep,
                            fontWeight = FontWeight.ExtraBold,
                        )
                        selectedRoute.billingResult.breakdownItems.forEach { item ->
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                Text(item.label, style = MaterialTheme.typography.bodyMedium, color = textPrimary)
                                Text(formatCurrency(item.amountYuan), style = MaterialTheme.typography.bodyMedium, color = textPrimary)
                            }
                        }
                        selectedRoute.billingResult.warnings.forEach { warning ->
                            Text(warning, style = MaterialTheme.typography.bodySmall, color = dangerColor)
                        }
                        // The apply button appears only when the caller accepts results. Blank
                        // coordinates are sent as null, and the source route is an empty string
                        // when there is no draft.
                        if (onResultApplied != null) {
                            PrimaryActionButton(
                                text = "使用此估价下单",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    onResultApplied(
                                        PricingEstimatorAppliedResult(
                                            sourceRoute = initialDraft?.sourceRoute.orEmpty(),
                                            cityName = currentSearchCityName,
                                            pickup = pickup.value,
                                            pickupCoordinate = pickupCoordinateText.value.ifBlank { null },
                                            destination = destination.value,
                                            destinationCoordinate = destinationCoordinateText.value.ifBlank { null },
                                            selectedTemplateId = selectedTemplate.id,
                                            startedAtLabel = estimateTimeLabel.value,
                                            applyWeatherSurcharge = applyWeatherSurcharge.value,
                                            estimatedAmountYuan = selectedRoute.billingResult.totalYuan,
                                            routeDistanceKm = selectedRoute.distanceKm,
                                            routeDurationMinutes = selectedRoute.durationMinutes,
                                        ),
                                    )
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The fare of a trip of this length and duration starting at that minute of the day, with no
 * waiting; the return distance follows the template's free return distance as in service.
 */
internal fun estimateBilling(
    template: BillingTemplate,
    distanceKm: Double,
    durationMinutes: Int,
    startMinuteOfDay: Int,
    applyWeatherSurcharge: Boolean,
) = run {
    // This context describes an estimate: waiting is 0, and the return distance starts at 0.0 only
    // so the context can be built.
    val context = BillingRuntimeContext(
        orderId = "estimate",
        cityCode = template.cityCode,
        serviceStartMinuteOfDay = startMinuteOfDay,
        traveledDistanceKm = distanceKm,
        serviceDurationMinutes = durationMinutes,
        waitingDurationMinutes = 0,
        returnDistanceKm = 0.0,
        applyWeatherSurcharge = applyWeatherSurcharge,
    )
    // The return distance is derived from the zero-return context and the template, then put into
    // a copy of the context, and the engine bills that copy.
    BillingEngine.calculate(template, context.copy(returnDistanceKm = context.derivedReturnDistanceKm(template)))
}
