/*
 * Binds one template to the selection callback, so invoking it reports that template's id.
 */
package com.welririx.driver.feature.createorder

import com.welririx.driver.pricing.domain.BillingTemplate

internal class CreateOrderTemplatePickerItemAction(
    private val onPricingTemplateSelected: (String) -> Unit,
    private val template: BillingTemplate,
) : () -> Unit {
    override fun invoke() {
        onPricingTemplateSelected(template.id)
    }
}
