package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Removes a template from the driver's local list, for a template the backend never had or when
 * the backend cannot be reached. When the removed template was the one in use, the first remaining
 * one takes its place. The detail page offers deleting only while another template is left, so
 * the list is kept as it is rather than emptied. [driverAccount] is the account the list belongs
 * to; it is left as it is (the session is stored again when the list changes).
 */
internal fun deletePricingTemplate(
    pricingTemplates: MutableState<List<BillingTemplate>>,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplate: MutableState<BillingTemplate>,
    templateId: String,
) {
    val remaining = pricingTemplates.value.filterNot { it.id == templateId }
    if (remaining.isEmpty()) return
    pricingTemplates.value = remaining
    if (pricingTemplate.value.id == templateId) pricingTemplate.value = remaining.first()
}
