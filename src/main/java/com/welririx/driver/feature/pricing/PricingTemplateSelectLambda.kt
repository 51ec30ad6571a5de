/*
 * Selection callback for one template: when invoked, it writes that template's id into the shared
 * selected-id state, replacing any earlier choice.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlin.Unit

internal class PricingTemplateSelectLambda(
    private val template: BillingTemplate,
    private val selectedTemplateIdState: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        selectedTemplateIdState.value = template.id
    }
}
