/*
 * Draws the pieces of the create-order screen: the compact card over the map, the full-screen
 * address search, and the settings dialog with customer details, template menu, SMS and weather
 * switches. It also draws the submission-mode panel and the dialog for picking a dispatch driver.
 * Apart from the template menu's expanded flag, these composables hold no state of their own.
 * Values arrive as parameters and every tap goes out through a callback, so nothing changes on
 * screen until the caller feeds new values back. Shared builders such as the route badge, the
 * state card and the settings badge give these pieces one look, coloured by the palette below.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.welririx.driver.app.isPendingBillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.successColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.warningColor

// The create screen's own palette: ink for text, paper and tint for inner cards and chips, soft for
// the helper line when nothing blocks submitting.
internal val createOrderInk = Color(0xFF1F2D3D)
internal val createOrderPaper = Color(0xFFF7F9FC)
internal val createOrderTint = Color(0xFFE6EFF9)
internal val CreateOrderSoft = Color(0xFF6A7B8E)

/**
 * The card over the create screen's map: city, estimate, route and phone, template and weather,
 * dispatch banner, then the submit buttons with their helper line. All values come from the
 * screen; taps go back through the callbacks.
 */
@Composable
internal fun CreateOrderCompactRouteCard(
    modifier: Modifier,
    cityName: String,
    cityMissing: Boolean,
    estimatedAmountText: String?,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplates: List<BillingTemplate>,
    selectedPricingTemplateId: String?,
    onUseDefaultPricingTemplate: () -> Unit,
    onPricingTemplateSelected: (String) -> Unit,
    weatherFeeConfirmed: Boolean,
    weatherTotalPercentText: String,
    weatherRateOption: CreateOrderWeatherRateOption,
    onToggleWeatherFee: () -> Unit,
    onWeatherRateOptionSelected: (CreateOrderWeatherRateOption) -> Unit,
    pickup: String,
    destination: String,
    customerPhone: String,
    dispatchBannerTitle: String?,
    dispatchBannerSummary: String?,
    pickupNotice: String?,
    restoreCurrentLocationLabel: String?,
    onEditCity: () -> Unit,
    onCustomerPhoneChange: (String) -> Unit,
    onRestoreCurrentLocation: () -> Unit,
    onOpenPickupSearch: () -> Unit,
    onOpenDestinationSearch: () -> Unit,
    submitActionText: String,
    submitEnabled: Boolean,
    showWechatSubmit: Boolean,
    wechatSubmitActionText: String,
    wechatSubmitEnabled: Boolean,
    submitHelperText: String,
    submitHelperTone: Color,
    onSubmit: () -> Unit,
    onSubmitWechat: () -> Unit,
    onOpenSubmissionModes: () -> Unit,
    onOpenMoreSettings: () -> Unit,
) {
    // Everything inside is one column spaced 8dp, so hiding an optional row also removes its gap.
    PanelCard(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // City chip on the left, estimate on the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A missing city swaps the name for a prompt in warning colours. The chip stays
                // tappable in both states, so onEditCity can always change it. The 999dp radius
                // rounds it into a pill at any width.
                Text(
                    text = if (cityMissing) "选择服务城市" else cityName,
                    modifier = Modifier
                        .background(if (cityMissing) warningColor.copy(alpha = 0.16f) else createOrderTint, RoundedCornerShape(999.dp))
                        .clickable(onClick = onEditCity)
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    color = if (cityMissing) warningColor else brandPrimaryDeep,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                )
                // A null estimate shows a dash. Otherwise the text is shown as given, so "58"
                // becomes "预估 58" and any currency sign must already be in the text.
                Text(
                    text = estimatedAmountText?.let { "预估 $it" } ?: "预估 --",
                    color = createOrderInk,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // The banner appears only when there is a title; a summary without a title is never
            // shown.
            if (dispatchBannerTitle != null) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(brandPrimary.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Text(
                        text = dispatchBannerTitle,
                        color = brandPrimaryDeep,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // A blank summary is skipped, so the banner shrinks to its title.
                    if (!dispatchBannerSummary.isNullOrBlank()) {
                        Text(text = dispatchBannerSummary, color = textMuted, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            // A null restoreCurrentLocationLabel hides the restore link; a tap anywhere else on
            // the field opens the pickup search.
            CreateOrderRouteField(
                badgeLabel = "起",
                badgeColor = successColor,
                value = pickup,
                placeholder = "选择上车地点",
                onClick = onOpenPickupSearch,
                trailingLabel = restoreCurrentLocationLabel,
                onTrailingClick = onRestoreCurrentLocation,
            )
            // The notice sits under the pickup field in warning colour and disappears when blank.
            if (!pickupNotice.isNullOrBlank()) {
                Text(text = pickupNotice, color = warningColor, style = MaterialTheme.typography.bodySmall)
            }
            // No trailing label, so the empty trailing callback can never run.
            CreateOrderRouteField(
                badgeLabel = "终",
                badgeColor = brandPrimaryDeep,
                value = destination,
                placeholder = "目的地（可稍后补充）",
                onClick = onOpenDestinationSearch,
                trailingLabel = null,
                onTrailingClick = {},
            )
            // The phone keyboard is only a hint. The text reaches onCustomerPhoneChange
            // unfiltered, so any check on length or digits belongs to the caller.
            OutlinedTextField(
                value = customerPhone,
                onValueChange = onCustomerPhoneChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("客户电话（派单时必填）") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the selector has weight, so it takes whatever width the weather chip
                // leaves.
                CreateOrderTemplateSelectorCard(
                    defaultTemplate = defaultPricingTemplate,
                    templates = pricingTemplates,
                    selectedTemplateId = selectedPricingTemplateId,
                    onUseDefaultTemplate = onUseDefaultPricingTemplate,
                    onSelectTemplate = onPricingTemplateSelected,
                    modifier = Modifier.weight(1f),
                )
                // Once confirmed, the chip shows the caller's percent text, e.g. "120" gives "天气
                // 120%". Tapping it only reports the toggle.
                CreateOrderModeChip(
                    text = if (weatherFeeConfirmed) "天气 ${weatherTotalPercentText}%" else "天气加价",
                    selected = weatherFeeConfirmed,
                    onClick = onToggleWeatherFee,
                )
            }
            // Only options that have a totalPercent are offered here, while the settings card
            // lists every entry.
            if (weatherFeeConfirmed) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    CreateOrderWeatherRateOption.entries
                        .filter { it.totalPercent != null }
                        .forEach { option ->
                            CreateOrderModeChip(
                                text = option.label,
                                selected = option == weatherRateOption,
                                modifier = Modifier.weight(1f),
                                onClick = CreateOrderWeatherRateOptionClick(onWeatherRateOptionSelected, option),
                            )
                        }
                }
            }
            // Both links only report the tap; the caller decides what opens.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "下单方式",
                    modifier = Modifier.clickable(onClick = onOpenSubmissionModes),
                    color = brandPrimaryDeep,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = "更多设置",
                    modifier = Modifier.clickable(onClick = onOpenMoreSettings),
                    color = brandPrimaryDeep,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            // When the WeChat button is shown, the two buttons share the row equally through
            // weight; without it, the primary button fills the row alone.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                if (showWechatSubmit) {
                    SecondaryActionButton(
                        wechatSubmitActionText,
                        modifier = Modifier.weight(1f),
                        enabled = wechatSubmitEnabled,
                        onClick = onSubmitWechat,
                    )
                }
                PrimaryActionButton(
                    submitActionText,
                    modifier = Modifier.weight(1f),
                    enabled = submitEnabled,
                    onClick = onSubmit,
                )
            }
            // The caller supplies the helper text and its colour, so the caller decides whether it
            // reads as a warning; it shows two lines at most, then an ellipsis.
            Text(
                text = submitHelperText,
                color = submitHelperTone,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * One tappable route line: a coloured badge, the value or placeholder, and an optional trailing
 * action.
 */
@Composable
private fun CreateOrderRouteField(
    badgeLabel: String,
    badgeColor: Color,
    value: String,
    placeholder: String,
    onClick: () -> Unit,
    trailingLabel: String?,
    onTrailingClick: () -> Unit,
) {
    // The row's clickable covers the whole field. The trailing label has its own clickable, so a
    // tap on it runs onTrailingClick rather than onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(createOrderPaper, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CreateOrderRouteBadge(label = badgeLabel, color = badgeColor)
        // A blank value, including one of only whitespace, shows the placeholder in muted text;
        // long addresses are cut to one line.
        Text(
            text = value.ifBlank { placeholder },
            modifier = Modifier.weight(1f),
            color = if (value.isBlank()) textMuted else createOrderInk,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        if (trailingLabel != null) {
            Text(
                text = trailingLabel,
                modifier = Modifier.clickable(onClick = onTrailingClick),
                color = brandPrimaryDeep,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

@Composable
private fun CreateOrderRouteBadge(label: String, color: Color) {
    // A 22dp circle filled with the badge colour at 14% alpha, with the label drawn in the full
    // colour.
    Box(
        modifier = Modifier
            .size(22.dp)
            .background(color.copy(alpha = 0.14f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Full-screen address search over the map. The keyword field edits the active field's search
 * text; the list below comes from AddressSearchResultsContent.
 */
@Composable
internal fun CreateOrderAddressSearchOverlay(
    activeAddressField: CreateOrderAddressField,
    cityName: String,
    searchText: String,
    onSearchTextChange: (String) -> Unit,
    suggestions: List<CreateOrderAddressSuggestion>,
    searching: Boolean,
    authMessage: String?,
    onDismiss: () -> Unit,
    onCommitInput: (String) -> Unit,
    onSuggestionSelected: (CreateOrderAddressSuggestion) -> Unit,
) {
    // Chooses the field placeholder and is passed on to AddressSearchResultsContent.
    val isPickup = activeAddressField == CreateOrderAddressField.Pickup
    // imePadding keeps the list above the keyboard, and statusBarsPadding keeps the field below
    // the status bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceBase)
            .statusBarsPadding()
            .imePadding()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pressing Done commits the text exactly as typed, without trimming, while the results
            // list gets both the trimmed and the raw keyword.
            OutlinedTextField(
                value = searchText,
                onValueChange = onSearchTextChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text(if (isPickup) "搜索上车地点" else "搜索目的地") },
                leadingIcon = { Icon(imageVector = Icons.Outlined.Search, contentDescription = null) },
                trailingIcon = if (searchText.isNotEmpty()) {
                    {
                        // The clear button exists only while there is text; ClearKeywordAction is
                        // built from the same change callback as the field.
                        IconButton(onClick = ClearKeywordAction(onSearchTextChange)) {
                            Icon(imageVector = Icons.Outlined.Close, contentDescription = "清空")
                        }
                    }
                } else {
                    // When the field is empty there is no trailing slot at all.
                    null
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onCommitInput(searchText) }),
            )
            // Cancel only reports dismissal; nothing typed is committed.
            Text(
                text = "取消",
                modifier = Modifier
                    .clickable(onClick = onDismiss)
                    .padding(horizontal = 6.dp, vertical = 8.dp),
                color = brandPrimaryDeep,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        // The city line is hidden when the name is blank.
        if (cityName.isNotBlank()) {
            Text(text = "当前城市：$cityName", color = textMuted, style = MaterialTheme.typography.bodySmall)
        }
        // Everything below the field comes from AddressSearchResultsContent; the auth message is
        // handed over as authErrorMessage.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = AddressSearchResultsContent(
                trimmedKeyword = searchText.trim(),
                keyword = searchText,
                searching = searching,
                suggestions = suggestions,
                isPickup = isPickup,
                onCommitInput = onCommitInput,
                authErrorMessage = authMessage,
                cityName = cityName,
                onSuggestionSelected = onSuggestionSelected,
            ),
        )
    }
}

/**
 * Offers the typed keyword itself as the address, with the badge of the field being edited.
 */
@Composable
internal fun CreateOrderManualAddressEntryRow(
    keyword: String,
    isPickup: Boolean,
    onCommit: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(createOrderTint, RoundedCornerShape(14.dp))
            .clickable(onClick = onCommit)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 起 in successColor for pickup and 终 in brandPrimaryDeep otherwise, the same pairs the
        // route card uses.
        CreateOrderRouteBadge(label = if (isPickup) "起" else "终", color = if (isPickup) successColor else brandPrimaryDeep)
        // The keyword appears in quotes on one line and is cut with an ellipsis when long.
        Text(
            text = "直接使用“$keyword”",
            modifier = Modifier.weight(1f),
            color = createOrderInk,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The shared state card with the search icon, asking for a keyword.
 */
@Composable
internal fun CreateOrderAddressSearchPrompt() {
    CreateOrderAddressSearchStateCard(
        icon = Icons.Outlined.Search,
        title = "输入地点关键词",
        body = "输入小区、商场或路名后会显示匹配地址。",
    )
}

/**
 * A 20dp spinner with a label; the driver dialog reuses it while its first list is loading.
 */
@Composable
internal fun CreateOrderAddressSearchLoading() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = brandPrimary)
        Text(
            text = "正在搜索地址…",
            modifier = Modifier.padding(start = 10.dp),
            color = textMuted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The icon is aligned to the top, so a wrapped body runs beside it instead of pulling the icon to
 * the centre.
 */
@Composable
internal fun CreateOrderAddressSearchStateCard(
    icon: ImageVector,
    title: String,
    body: String,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(createOrderPaper, RoundedCornerShape(14.dp))
            .padding(horizontal = 12.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = brandPrimaryDeep, modifier = Modifier.size(20.dp))
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(text = title, color = createOrderInk, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
            Text(text = body, color = textMuted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * One suggestion: badge, main label and a secondary line, each cut to one line.
 */
@Composable
internal fun CreateOrderAddressSearchResultRow(
    suggestion: CreateOrderAddressSuggestion,
    badgeLabel: String,
    badgeColor: Color,
    cityName: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceStrong, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CreateOrderRouteBadge(label = badgeLabel, color = badgeColor)
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                text = suggestion.displayLabel(),
                color = createOrderInk,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = suggestion.secondaryLabel(),
                color = textMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Only a suggestion from another city names its city, so the usual case stays short.
        if (suggestion.cityName.isNotBlank() && suggestion.cityName != cityName) {
            // The comparison is exact, so the same city written differently still shows the tag.
            Text(text = suggestion.cityName, color = warningColor, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * The "more settings" dialog; the content is CreateOrderSettingsDialogContent.
 */
@Composable
internal fun CreateOrderSettingsDialog(
    serviceTypeLabel: String,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplates: List<BillingTemplate>,
    selectedPricingTemplateId: String?,
    onUseDefaultPricingTemplate: () -> Unit,
    onPricingTemplateSelected: (String) -> Unit,
    startedAtLabel: String,
    customerName: String,
    onCustomerNameChange: (String) -> Unit,
    onStartedAtLabelChange: (String) -> Unit,
    msgSendStart: Boolean,
    onMsgSendStartChange: (Boolean) -> Unit,
    msgSendEnd: Boolean,
    onMsgSendEndChange: (Boolean) -> Unit,
    applyWeatherSurcharge: Boolean,
    onWeatherSurchargeChange: (Boolean) -> Unit,
    weatherTotalPercentText: String,
    selectedWeatherRateOption: CreateOrderWeatherRateOption,
    onWeatherRateOptionSelected: (CreateOrderWeatherRateOption) -> Unit,
    onWeatherTotalPercentTextChange: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // usePlatformDefaultWidth = false removes the platform's dialog width limit, so the card spans
    // the screen minus its 16dp side padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        PanelCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp),
        ) {
            // Every value and callback passes through unchanged, and onDismiss is also handed to
            // the content.
            CreateOrderSettingsDialogContent(
                serviceTypeLabel = serviceTypeLabel,
                customerName = customerName,
                onCustomerNameChange = onCustomerNameChange,
                startedAtLabel = startedAtLabel,
                onStartedAtLabelChange = onStartedAtLabelChange,
                defaultPricingTemplate = defaultPricingTemplate,
                pricingTemplates = pricingTemplates,
                selectedPricingTemplateId = selectedPricingTemplateId,
                onUseDefaultPricingTemplate = onUseDefaultPricingTemplate,
                onPricingTemplateSelected = onPricingTemplateSelected,
                msgSendStart = msgSendStart,
                onMsgSendStartChange = onMsgSendStartChange,
                msgSendEnd = msgSendEnd,
                onMsgSendEndChange = onMsgSendEndChange,
                applyWeatherSurcharge = applyWeatherSurcharge,
                onWeatherSurchargeChange = onWeatherSurchargeChange,
                weatherTotalPercentText = weatherTotalPercentText,
                selectedWeatherRateOption = selectedWeatherRateOption,
                onWeatherRateOptionSelected = onWeatherRateOptionSelected,
                onWeatherTotalPercentTextChange = onWeatherTotalPercentTextChange,
                onDismiss = onDismiss,
            )
        }
    }
}

/**
 * A pill label: selected adds a brand tint and semi-bold text, while unselected sits on the base
 * surface.
 */
@Composable
internal fun CreateOrderSettingsBadge(
    label: String,
    selected: Boolean,
) {
    Text(
        text = label,
        modifier = Modifier
            .background(if (selected) brandPrimary.copy(alpha = 0.12f) else surfaceBase, RoundedCornerShape(999.dp))
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = if (selected) brandPrimaryDeep else createOrderInk,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * Customer name and start time (HH:mm), the two fields of the order that have no place on the
 * route card.
 */
@Composable
internal fun CreateOrderMetaCard(
    customerName: String,
    onCustomerNameChange: (String) -> Unit,
    startedAtLabel: String,
    onStartedAtLabelChange: (String) -> Unit,
) {
    // Uses the same paper fill, border and radius as the advanced card, so the settings sections
    // look alike.
    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = createOrderPaper),
        border = BorderStroke(1.dp, dividerColor),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The placeholder says a blank name is addressed by the phone's tail number; the field
            // itself accepts any text.
            CreateOrderMetaField(label = "客户姓名", value = customerName, placeholder = "不填按尾号称呼", onValueChange = onCustomerNameChange)
            HorizontalDivider(color = dividerColor)
            // Start time is free text. The placeholder shows the HH:mm form, but nothing on this
            // card enforces it.
            CreateOrderMetaField(label = "开始时间", value = startedAtLabel, placeholder = "例如 21:20", onValueChange = onStartedAtLabelChange)
        }
    }
}

/**
 * Label on the left, with a borderless input filling the rest of the row.
 */
@Composable
private fun CreateOrderMetaField(
    label: String,
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, color = textMuted, style = MaterialTheme.typography.labelMedium)
        // decorationBox hands the value, the placeholder and the inner text field to
        // CreateOrderSettingsInputDecoration to lay out.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            singleLine = true,
            textStyle = MaterialTheme.typography.titleSmall.copy(color = createOrderInk),
            decorationBox = { innerTextField ->
                CreateOrderSettingsInputDecoration(value = value, placeholder = placeholder, innerTextField = innerTextField)
            },
        )
    }
}

/**
 * The current template's summary; tapping it opens the picker as a drop-down. Every pick closes
 * the menu first.
 */
@Composable
internal fun CreateOrderTemplateSelectorCard(
    defaultTemplate: BillingTemplate,
    templates: List<BillingTemplate>,
    selectedTemplateId: String?,
    onUseDefaultTemplate: () -> Unit,
    onSelectTemplate: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The menu's expanded flag is the only state held in these composables; remember keeps it
    // across recompositions but not if the screen is recreated.
    val menuExpanded = remember(calculation = MenuExpandedStateInitializer)
    // Falls back to the default when the id is null or matches no template in the list.
    val selectedTemplate = templates.firstOrNull { it.id == selectedTemplateId } ?: defaultTemplate
    Box(modifier = modifier) {
        // Tapping the card opens the menu through CreateOrderTemplateSelectorMenuOpen.
        Card(
            onClick = CreateOrderTemplateSelectorMenuOpen(menuExpanded),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = createOrderPaper),
            border = BorderStroke(1.dp, dividerColor),
        ) {
            Column {
                // The pending check runs on the resolved template, so a fallback to the default is
                // checked as well.
                CreateOrderTemplateSelectorCardContent(
                    usesPendingTemplate = selectedTemplate.isPendingBillingTemplate(),
                    selectedTemplate = selectedTemplate,
                    defaultPricingTemplate = defaultTemplate,
                )
            }
        }
        // Anchored to the Box, so the menu drops from the card; a tap outside collapses it.
        DropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = CollapseTemplateMenuAction(menuExpanded),
        ) {
            // The default is offered on its own line and filtered out of the rest by id, so it is
            // never listed twice.
            CreateOrderTemplatePickerContent(
                defaultPricingTemplate = defaultTemplate,
                selectedTemplate = selectedTemplate,
                onUseDefaultPricingTemplate = CollapseAndUseDefaultPricingAction(onUseDefaultTemplate, menuExpanded),
                otherTemplates = templates.filter { it.id != defaultTemplate.id },
                onPricingTemplateSelected = CollapseAndSelectPricingTemplateAction(onSelectTemplate, menuExpanded),
            )
        }
    }
}

/**
 * The title takes the row's width and is cut to one line; a selected title is semi-bold in the
 * brand colour.
 */
@Composable
internal fun CreateOrderTemplatePickerRow(
    title: String,
    badgeText: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = if (selected) brandPrimaryDeep else createOrderInk,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The badge marks only the selected row.
        if (selected) {
            CreateOrderSettingsBadge(label = badgeText, selected = true)
        }
    }
}

/**
 * SMS notices at start and end of service, and the weather surcharge with its rate.
 */
@Composable
internal fun CreateOrderReferenceAdvancedCard(
    msgSendStart: Boolean,
    onMsgSendStartChange: (Boolean) -> Unit,
    msgSendEnd: Boolean,
    onMsgSendEndChange: (Boolean) -> Unit,
    applyWeatherSurcharge: Boolean,
    onWeatherSurchargeChange: (Boolean) -> Unit,
    weatherTotalPercentText: String,
    selectedWeatherRateOption: CreateOrderWeatherRateOption,
    onWeatherRateOptionSelected: (CreateOrderWeatherRateOption) -> Unit,
    onWeatherTotalPercentTextChange: (String) -> Unit,
) {
    // Each switch's handler is built from the change callback and the current value, because the
    // switch row drops the Boolean the Switch reports.
    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = createOrderPaper),
        border = BorderStroke(1.dp, dividerColor),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            CreateOrderSwitchRow(
                label = "开始服务时短信通知客户",
                checked = msgSendStart,
                onToggle = CreateOrderMsgSendStartToggle(onMsgSendStartChange, msgSendStart),
            )
            CreateOrderSwitchRow(
                label = "结束服务时短信通知客户",
                checked = msgSendEnd,
                onToggle = CreateOrderMsgSendEndToggle(onMsgSendEndChange, msgSendEnd),
            )
            CreateOrderSwitchRow(
                label = "天气加价",
                checked = applyWeatherSurcharge,
                onToggle = CreateOrderWeatherSurchargeToggle(onWeatherSurchargeChange, applyWeatherSurcharge),
            )
            // The rate chips and percent field exist only while the surcharge is on. Turning it
            // off hides them, and nothing here clears the values.
            if (applyWeatherSurcharge) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Unlike the route card, every entry is listed here, including any without a
                    // totalPercent; the chips share the width equally.
                    CreateOrderWeatherRateOption.entries.forEach { option ->
                        CreateOrderModeChip(
                            text = option.label,
                            selected = option == selectedWeatherRateOption,
                            modifier = Modifier.weight(1f),
                            onClick = CreateOrderWeatherRateOptionClick(onWeatherRateOptionSelected, option),
                        )
                    }
                }
                // The total is typed as a percentage of the normal fare, e.g. 120.
                OutlinedTextField(
                    value = weatherTotalPercentText,
                    onValueChange = onWeatherTotalPercentTextChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("总价百分比") },
                    suffix = { Text("%") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            }
        }
    }
}

/**
 * The row ignores the Boolean from onCheckedChange and calls onToggle, so the toggle itself must
 * work out the new value.
 */
@Composable
private fun CreateOrderSwitchRow(
    label: String,
    checked: Boolean,
    onToggle: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, color = createOrderInk, style = MaterialTheme.typography.bodyMedium)
        Switch(checked = checked, onCheckedChange = { onToggle() })
    }
}

/**
 * Shows a mode's label above its summary.
 */
@Composable
internal fun CreateOrderSubmissionDirectContent(mode: CreateOrderSubmissionMode) {
    Column(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(text = mode.label, color = createOrderInk, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
        Text(text = mode.summary, color = textMuted, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Team line: the current team or a prompt to join, with a link to the team centre either way.
 */
@Composable
internal fun CreateOrderSubmissionTeamContent(
    hasJoinedTeam: Boolean,
    teamName: String?,
    onNavigateTeamCenter: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A joined driver whose team name is null still sees the prefix, followed by nothing.
        Text(
            text = if (hasJoinedTeam) "当前小队 ${teamName.orEmpty()}" else "还没有加入小队",
            modifier = Modifier.weight(1f),
            color = createOrderInk,
            style = MaterialTheme.typography.bodySmall,
        )
        // The link text changes with membership, but both texts call onNavigateTeamCenter.
        Text(
            text = if (hasJoinedTeam) "小队详情" else "去加入",
            modifier = Modifier.clickable(onClick = onNavigateTeamCenter),
            color = brandPrimaryDeep,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * One chip per submission mode. Team is disabled without a team; AssignDriver also offers picking
 * the driver.
 */
@Composable
internal fun CreateOrderSubmissionModePanel(
    mode: CreateOrderSubmissionMode,
    hasJoinedTeam: Boolean,
    teamName: String?,
    selectedDriverName: String,
    selectedDriverPhone: String,
    routeStatusLabel: String,
    onModeSelected: (CreateOrderSubmissionMode) -> Unit,
    onNavigateTeamCenter: () -> Unit,
    onPickDriver: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Header with the route status and Done, then the mode chips, the current mode's summary, and
    // the extra row for AssignDriver or Team.
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = "下单方式", color = createOrderInk, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                Text(text = routeStatusLabel, color = textMuted, style = MaterialTheme.typography.bodySmall)
            }
            CompactActionButton(text = "完成", onClick = onDismiss)
        }
        // chunked(2) lays the modes out two per row; with an odd count, the last chip sits alone
        // in its row and its weight gives it the full width.
        CreateOrderSubmissionMode.entries.chunked(2).forEach { rowModes ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Only the Team chip can be disabled, and only while no team is joined; the
                // current mode still shows as selected even if its chip is disabled.
                rowModes.forEach { option ->
                    CreateOrderModeChip(
                        text = option.label,
                        selected = option == mode,
                        modifier = Modifier.weight(1f),
                        enabled = option != CreateOrderSubmissionMode.Team || hasJoinedTeam,
                        onClick = { onModeSelected(option) },
                    )
                }
            }
        }
        Text(text = mode.summary, color = textMuted, style = MaterialTheme.typography.bodySmall)
        // A blank driver name shows the prompt. Otherwise name and phone are joined and trimmed,
        // so a blank phone leaves no trailing space.
        if (mode == CreateOrderSubmissionMode.AssignDriver) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = if (selectedDriverName.isBlank()) {
                        "还没有选择司机"
                    } else {
                        "$selectedDriverName ${selectedDriverPhone}".trim()
                    },
                    modifier = Modifier.weight(1f),
                    color = createOrderInk,
                    style = MaterialTheme.typography.bodyMedium,
                )
                CompactActionButton(text = "选择司机", filled = true, onClick = onPickDriver)
            }
        }
        // Team mode adds the team line under the summary.
        if (mode == CreateOrderSubmissionMode.Team) {
            CreateOrderSubmissionTeamContent(
                hasJoinedTeam = hasJoinedTeam,
                teamName = teamName,
                onNavigateTeamCenter = onNavigateTeamCenter,
            )
        }
    }
}

/**
 * Keyword filter, the nearby drivers that match it, and refresh / close. Rows are DriverListItem.
 */
@Composable
internal fun CreateOrderDispatchDriverDialogBody(
    keyword: String,
    onKeywordChange: (String) -> Unit,
    nearbyDrivers: List<CreateOrderDispatchDriverOption>,
    filtered: List<CreateOrderDispatchDriverOption>,
    loading: Boolean,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit,
    onDriverSelected: (CreateOrderDispatchDriverOption) -> Unit,
) {
    // The caller does the filtering. filtered is shown as given, and nearbyDrivers only decides
    // which empty message appears.
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(text = "选择派单司机", color = createOrderInk, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = keyword,
            onValueChange = onKeywordChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("按姓名或手机号筛选") },
            leadingIcon = { Icon(imageVector = Icons.Outlined.Search, contentDescription = null) },
            singleLine = true,
        )
        // The spinner shows only while loading with no drivers yet. A refresh while drivers are
        // listed keeps the list and marks the refresh button busy instead.
        when {
            loading && nearbyDrivers.isEmpty() -> CreateOrderAddressSearchLoading()
            // "No drivers at all" and "no driver matches the keyword" get different messages.
            filtered.isEmpty() -> Text(
                text = if (nearbyDrivers.isEmpty()) "附近暂时没有在线司机" else "没有匹配的司机",
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 360.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Rows are keyed by driverId, which must be unique within filtered because
                // LazyColumn rejects duplicate keys. The list is capped at 360dp and scrolls
                // inside the dialog.
                items(
                    count = filtered.size,
                    key = DriverListKey(key = { option -> option.driverId }, items = filtered),
                    contentType = DriverListContentType(contentType = DriverListDefaultContentType, items = filtered),
                ) { index ->
                    DriverListItem(items = filtered, onDriverSelected = onDriverSelected)(this, index)
                }
            }
        }
        // Close on the left and refresh on the right, each taking half the row.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            SecondaryActionButton("关闭", modifier = Modifier.weight(1f), onClick = onDismiss)
            // busy follows loading, so the refresh button shows progress during every load.
            PrimaryActionButton("刷新", modifier = Modifier.weight(1f), busy = loading, onClick = onRefresh)
        }
    }
}

/**
 * Only a note that mileage, duration and waiting are estimated from the route and can be corrected
 * during service.
 */
@Composable
internal fun CreateOrderBillingInputsCard() {
    Text(
        text = "里程、时长和等待按路线测算，服务中可再修正。",
        color = textMuted,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * Title text only, with the same wording as the dispatch dialog's heading.
 */
@Composable
internal fun CreateOrderVehicleSelectionHeader() {
    Text(
        text = "选择派单司机",
        color = createOrderInk,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleSmall,
    )
}
