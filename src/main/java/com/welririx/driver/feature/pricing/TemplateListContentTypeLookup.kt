/*
 * Returns null as every row's content type; the item read throws only for an out-of-range index.
 */
package com.welririx.driver.feature.pricing

import com.welririx.driver.pricing.domain.BillingTemplate

class TemplateListContentTypeLookup(
    private val items: List<BillingTemplate>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        this.items[index]
        return null
    }
}
