/*
 * Renders the current billing template as readable rule sentences. The card shows a heading, the
 * template name, one line for each period rule, and then fixed return-fee and waiting-fee lines.
 * Each amount is formatted by formatCurrency and then has its leading "¥" removed, so the bare
 * number reads inline within the Chinese sentence.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.formatDistance
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

@Composable
internal fun RuleCardContent(
    billingTemplate: BillingTemplate,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        val template = billingTemplate
        Text(
            text = "计费规则",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Normal,
            color = textPrimary,
        )
        // A blank or whitespace-only template name falls back to a generic label.
        Text(
            text = template.name.ifBlank { "当前计费模板" },
            style = MaterialTheme.typography.titleSmall,
            color = textMuted,
        )
        // Period rules appear in list order; an empty list shows no period lines, leaving only the
        // return and waiting fees.
        template.periodRules.forEach { rule ->
            BillingRuleText(
                rule.timeWindowLabel,
                "起步价${formatCurrency(rule.baseFareYuan).removePrefix("¥")}含${formatDistance(rule.includedDistanceKm)}以后每${formatDistance(rule.distanceStepKm)}${formatCurrency(rule.distanceStepPriceYuan).removePrefix("¥")}",
            )
        }
        // removePrefix strips only a leading "¥", so a formatted value without that prefix passes
        // through unchanged.
        BillingRuleText("返程费", "行驶里程超过${formatDistance(template.returnRule.freeDistanceKm)}，超出部分加收${formatCurrency(template.returnRule.pricePerStepYuan).removePrefix("¥")}/${formatDistance(template.returnRule.stepKm)}")
        // Minute values are inserted as raw numbers, while distances go through formatDistance.
        BillingRuleText("等待费", "免费等待${template.waitingRule.freeMinutes}分钟，以后每${template.waitingRule.stepMinutes}分钟${formatCurrency(template.waitingRule.pricePerStepYuan).removePrefix("¥")}")
    }
}
