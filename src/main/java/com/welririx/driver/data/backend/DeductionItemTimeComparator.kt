/*
 * Orders wallet transaction items descending by the occurredAtLabel string, because b is passed to
 * compareValues before a.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.WalletTransactionItemUi
import kotlin.comparisons.compareValues

internal class DeductionItemTimeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as WalletTransactionItemUi).occurredAtLabel,
        (a as WalletTransactionItemUi).occurredAtLabel,
    )
}
