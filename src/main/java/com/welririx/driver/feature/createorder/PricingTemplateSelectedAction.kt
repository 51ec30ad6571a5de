/*
 * Selects one given billing template, setting both the id state and the snapshot state from that
 * same object.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

import com.welririx.driver.pricing.domain.BillingTemplate

internal class PricingTemplateSelectedAction(
    private val pricingTemplate: BillingTemplate,
    private val selectedPricingTemplateIdDelegate: MutableState<String>,
    private val selectedPricingTemplateSnapshotDelegate: MutableState<BillingTemplate?>
) : () -> Unit {
    override fun invoke() {
        // Unlike the id-based action, the id and the snapshot always agree after this call.
        selectedPricingTemplateIdDelegate.value = pricingTemplate.id
        selectedPricingTemplateSnapshotDelegate.value = pricingTemplate
    }
}
