/*
 * Builds a scrolling, stateless settings panel for creating an order. The caller passes in every
 * displayed value and receives every edit through a matching callback, so the panel shows new
 * input only after the caller recomposes it with updated values. From top to bottom it stacks a
 * title row with a dismiss button, a service-type badge, the customer and start-time card, the
 * pricing template selector, and the messaging and weather surcharge card.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.components.CompactActionButton

/**
 * Each value parameter is paired with an on-change callback, and all of them are forwarded
 * unchanged to the child cards.
 */
@Composable
internal fun CreateOrderSettingsDialogContent(
    serviceTypeLabel: String,
    customerName: String,
    onCustomerNameChange: (String) -> Unit,
    startedAtLabel: String,
    onStartedAtLabelChange: (String) -> Unit,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplates: List<BillingTemplate>,
    selectedPricingTemplateId: String?,
    onUseDefaultPricingTemplate: () -> Unit,
    onPricingTemplateSelected: (String) -> Unit,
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
    // The 560dp height cap combined with verticalScroll makes taller content scroll inside the
    // panel instead of enlarging it; because padding comes after verticalScroll, the padding
    // scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 560.dp)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the title column the width left over after the button has been
            // measured, so a long title cannot push the button off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = "\u66f4\u591a\u8bbe\u7f6e",
                    style = MaterialTheme.typography.titleMedium,
                    color = createOrderInk,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The button only calls onDismiss and saves nothing itself, because every edit has
            // already gone out through its callback.
            CompactActionButton(
                text = "\u5b8c\u6210",
                onClick = onDismiss,
            )
        }
        // The badge is always passed selected = true and has no click handler, so it only displays
        // the label.
        CreateOrderSettingsBadge(
            label = serviceTypeLabel,
            selected = true,
        )

        CreateOrderMetaCard(
            customerName = customerName,
            onCustomerNameChange = onCustomerNameChange,
            startedAtLabel = startedAtLabel,
            onStartedAtLabelChange = onStartedAtLabelChange,
        )
        // A null selectedPricingTemplateId is passed through as is; the selector card decides how
        // to show it.
        CreateOrderTemplateSelectorCard(
            defaultTemplate = defaultPricingTemplate,
            templates = pricingTemplates,
            selectedTemplateId = selectedPricingTemplateId,
            onUseDefaultTemplate = onUseDefaultPricingTemplate,
            onSelectTemplate = onPricingTemplateSelected,
        )
        CreateOrderReferenceAdvancedCard(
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
        )
    }
}
