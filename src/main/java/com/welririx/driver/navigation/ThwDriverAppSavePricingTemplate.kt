package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Keeps a saved template locally: it goes to the top of the list (replacing the copy with the same
 * id) and becomes the template in use, as a template the driver just saved is the one meant.
 */
internal fun thwDriverAppSavePricingTemplate(
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    template: BillingTemplate,
) {
    pricingTemplates.value = listOf(template) + pricingTemplates.value.filterNot { it.id == template.id }
    pricingTemplate.value = template
}
