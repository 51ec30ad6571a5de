/*
 * Adapts template saving to a function value: each saved BillingTemplate goes to
 * thwDriverAppSavePricingTemplate together with the saved-template list state and the current
 * template state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.pricing.domain.BillingTemplate

internal class PricingTemplateSaver(
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
) : (BillingTemplate) -> Unit {
    override fun invoke(template: BillingTemplate) {
        thwDriverAppSavePricingTemplate(
            pricingTemplates = pricingTemplates,
            pricingTemplate = pricingTemplate,
            template = template,
        )
    }
}
