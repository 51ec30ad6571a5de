/*
 * Renders one lazy-list card where the user chooses a billing template, a departure time and
 * whether to apply a weather surcharge for a price estimate. Each control reads the current value
 * and writes the user's choice straight into a MutableState owned by the caller, so the caller
 * sees every change.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

@Composable
internal fun LazyItemScope.PricingEstimatorTemplateItem(
    selectedTemplate: BillingTemplate,
    templates: List<BillingTemplate>,
    selectedTemplateId: MutableState<String>,
    estimateTimeLabel: MutableState<String>,
    applyWeatherSurcharge: MutableState<Boolean>,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            SectionHeader(
                title = "模板与条件",
                subtitle = "可切换模板、时间和天气条件后重新估价。",
            )
            // Options pair each template's id with its name. The callback stores the chosen id,
            // while the field displays selectedTemplate.name, so the shown name changes only once
            // the caller resolves a new selectedTemplate from selectedTemplateId.
            PricingEstimatorSelectorField(
                label = "计费模板",
                text = selectedTemplate.name,
                options = templates.map { BillingTemplate -> BillingTemplate.id to BillingTemplate.name },
            ) { value ->
                selectedTemplateId.value = value
            }
            // The time is kept as the label string the field returns; no parsing happens here.
            PricingEstimatorTimeField(
                label = "出发时间",
                value = estimateTimeLabel.value,
            ) { value ->
                estimateTimeLabel.value = value
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this column all the width left over after the switch, so long
                // hint text wraps instead of pushing the switch out of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text("天气费", style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
                    // The hint depends only on weatherSurchargePercent being above zero. For
                    // example, 15 shows a 15% surcharge note, while 0 shows text saying the toggle
                    // adds no charge.
                    val weatherHint =
                        if (selectedTemplate.weatherSurchargePercent > 0) {
                            "按模板配置加收 ${selectedTemplate.weatherSurchargePercent}%"
                        } else {
                            "当前模板没有天气费，加开关也不会产生加价。"
                        }
                    Text(weatherHint, style = MaterialTheme.typography.bodySmall, color = textMuted)
                }
                // The switch stays usable even when the template's percent is zero.
                Switch(
                    checked = applyWeatherSurcharge.value,
                    onCheckedChange = { checked -> applyWeatherSurcharge.value = checked },
                )
            }
        }
    }
}
