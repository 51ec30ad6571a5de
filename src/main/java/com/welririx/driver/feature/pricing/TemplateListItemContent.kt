/*
 * Draws one row of the template list. It looks up the template by index and marks it as current
 * when its id matches the current template. It labels the row with its pricing mode and gives it a
 * click handler that stores its id as the selected one.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.pricing.domain.BillingTemplate

class TemplateListItemContent(
    private val items: List<BillingTemplate>,
    private val currentTemplate: BillingTemplate,
    private val selectedTemplateIdState: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope, index: Int) {
        val template = this.items[index]
        PricingTemplateListItemCard(
            template = template,
            isCurrentTemplate = template.id == this.currentTemplate.id,
            modeLabel = pricingTemplateModeOf(template).label,
            onClick = PricingTemplateSelectLambda(
                template = template,
                selectedTemplateIdState = this.selectedTemplateIdState,
            ),
        )
    }
}
