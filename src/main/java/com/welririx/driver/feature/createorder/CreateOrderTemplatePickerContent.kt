/*
 * Renders the body of a billing-template picker: a heading, a hint, a row for the default
 * template, then one row for each other template, with dividers between them. A row is marked
 * selected when its template id equals selectedTemplate's id. The caller owns that selection
 * state; this code only reads it and reports taps. Tapping the default row calls
 * onUseDefaultPricingTemplate. Tapping any other row passes that template's id to
 * onPricingTemplateSelected through CreateOrderTemplatePickerItemAction.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.displayLabel
import com.welririx.driver.app.isPendingBillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.theme.DividerColor
import com.welririx.driver.ui.theme.TextMuted

@Composable
internal fun ColumnScope.CreateOrderTemplatePickerContent(
    defaultPricingTemplate: BillingTemplate,
    selectedTemplate: BillingTemplate,
    onUseDefaultPricingTemplate: () -> Unit,
    otherTemplates: List<BillingTemplate>,
    onPricingTemplateSelected: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 14.dp,
                vertical = 14.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = "选择计费模板",
            style = MaterialTheme.typography.titleMedium,
            color = createOrderInk,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = "切换后本单预估金额和提交模板会立即按所选模板计算。",
            style = MaterialTheme.typography.bodySmall,
            color = TextMuted,
        )
        // The default row is always drawn first, even when otherTemplates is empty. A pending
        // default gets a fixed title instead of its name. If otherTemplates also holds a template
        // with the default's id, both rows show as selected.
        CreateOrderTemplatePickerRow(
            title = if (defaultPricingTemplate.isPendingBillingTemplate()) {
                "系统默认待配置模板"
            } else {
                // Fall back to the display label when the template has no name
                defaultPricingTemplate.name.ifBlank { defaultPricingTemplate.displayLabel() }
            },
            badgeText = "当前默认",
            selected = selectedTemplate.id == defaultPricingTemplate.id,
            onClick = onUseDefaultPricingTemplate,
        )
        // This separator sits only between the default row and the list, so an empty list leaves
        // no trailing divider under the default row.
        if (otherTemplates.isNotEmpty()) {
            HorizontalDivider(color = DividerColor)
        }
        // Each row gets its own action object that holds its template, so a tap reports that row's
        // id and not a shared or stale one.
        otherTemplates.forEachIndexed { index, template ->
            CreateOrderTemplatePickerRow(
                title = template.name.ifBlank { template.displayLabel() },
                badgeText = "本单使用",
                selected = selectedTemplate.id == template.id,
                onClick = CreateOrderTemplatePickerItemAction(
                    onPricingTemplateSelected,
                    template,
                ),
            )
            // Dividers go only between rows. With three templates, indexes 0 and 1 get one and
            // index 2 (lastIndex) does not. They are fainter than the divider under the default
            // row.
            if (index != otherTemplates.lastIndex) {
                HorizontalDivider(color = DividerColor.copy(alpha = 0.65f))
            }
        }
    }
}
