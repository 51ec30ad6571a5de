/*
 * Keys each template row by its id and ignores position, so keys follow templates when they
 * reorder.
 */
package com.welririx.driver.feature.pricing

import com.welririx.driver.pricing.domain.BillingTemplate

internal object TemplateListIdKeyLambda : Function2<Int, BillingTemplate, Any> {
    override fun invoke(index: Int, template: BillingTemplate): Any = template.id
}
