/*
 * Turns a two-argument key function into an index-only lookup by fetching the item at that index
 * first.
 */
package com.welririx.driver.feature.pricing

import com.welririx.driver.pricing.domain.BillingTemplate

class TemplateListKeyLookup(
    private val key: Function2<Int, BillingTemplate, Any>,
    private val items: List<BillingTemplate>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(index, this.items[index])
}
