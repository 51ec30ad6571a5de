/*
 * Renders the fee rows it is given as the collection-style fee card inside a lazy list item,
 * without filtering or reordering them.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class OrderDetailCollectionFeeCardItem(
    private val displayedFeeRows: List<OrderDetailFeeRow>,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        OrderDetailCollectionStyleFeeCard(rows = displayedFeeRows)
    }
}
