/*
 * Selects a billing template by id, storing the id and, if the list holds a matching template,
 * that template as the snapshot.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

import com.welririx.driver.pricing.domain.BillingTemplate

internal class PricingTemplateIdChangedAction(
    private val pricingTemplates: List<BillingTemplate>,
    private val selectedPricingTemplateIdDelegate: MutableState<String>,
    private val selectedPricingTemplateSnapshotDelegate: MutableState<BillingTemplate?>
) : (String) -> Unit {
    override fun invoke(templateId: String) {
        // The id is written even when unmatched: with templates a and b, passing c sets the id to
        // c while the snapshot keeps the earlier template.
        selectedPricingTemplateIdDelegate.value = templateId
        // An id missing from the list keeps the previous snapshot.
        selectedPricingTemplateSnapshotDelegate.value =
            pricingTemplates.find { it.id == templateId } ?: selectedPricingTemplateSnapshotDelegate.value
    }
}
