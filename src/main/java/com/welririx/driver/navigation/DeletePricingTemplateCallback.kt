/*
 * Adapts deletePricingTemplate to a (String) -> Unit so it can be passed as the local-delete
 * callback, with the template list, account and selected template holders bound ahead of time.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.pricing.domain.BillingTemplate

internal class DeletePricingTemplateCallback(
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val driverAccountState: MutableState<DriverAccount>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
) : (String) -> Unit {
    override fun invoke(templateId: String) {
        // The template id is the only value supplied at call time; the three holders are the ones
        // given at construction.
        deletePricingTemplate(pricingTemplatesState, driverAccountState, pricingTemplateState, templateId)
    }
}
