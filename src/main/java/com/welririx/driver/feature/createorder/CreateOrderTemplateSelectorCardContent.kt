/*
 * Renders the compact summary of the order's billing template: a label, the selected template's
 * name, an optional notice, and a status chip on the right. All inputs are read-only.
 * usesPendingTemplate controls both whether the notice line appears and the chip's text, and it
 * takes precedence over comparing the selected id with the default id. The same blank-name
 * fallback to displayLabel used by the picker rows applies here.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.displayLabel
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandPrimary
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.TextMuted

@Composable
internal fun ColumnScope.CreateOrderTemplateSelectorCardContent(
    usesPendingTemplate: Boolean,
    selectedTemplate: BillingTemplate,
    defaultPricingTemplate: BillingTemplate,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 12.dp,
                vertical = 12.dp,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight(1f) column takes all the width the chip leaves free, so the chip keeps its
        // natural size and a long template name is cut to one line with an ellipsis.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = "计费模板",
                style = MaterialTheme.typography.labelMedium,
                color = TextMuted,
            )
            Text(
                text = selectedTemplate.name.ifBlank { selectedTemplate.displayLabel() },
                style = MaterialTheme.typography.titleSmall,
                color = createOrderInk,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontWeight = FontWeight.SemiBold,
            )
            // The notice line appears only in the pending case, so the card is one line taller
            // then.
            if (usesPendingTemplate) {
                Text(
                    text = "当前账号还没有专属计费模板",
                    style = MaterialTheme.typography.bodySmall,
                    color = TextMuted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        StatusChip(
            text = when {
                usesPendingTemplate -> "系统兜底"
                selectedTemplate.id == defaultPricingTemplate.id -> "当前模板"
                else -> "本单模板"
            },
            containerColor = BrandPrimary.copy(alpha = 0.14f),
            contentColor = BrandPrimaryDeep,
        )
    }
}
