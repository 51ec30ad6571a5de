package com.welririx.driver.feature.createorder

import com.welririx.driver.pricing.domain.BillingTemplate

// Click handler of a template row in the picker: reports the template's id.
private fun createOrderTemplatePickerItemClick(
    template: BillingTemplate,
    onPricingTemplateSelected: (String) -> Unit,
): () -> Unit = { onPricingTemplateSelected(template.id) }
