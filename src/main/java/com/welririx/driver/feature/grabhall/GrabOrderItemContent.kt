/*
 * Renders the list item at a given index as an order card, pairing a per-order open-detail action
 * with the shared accept callback.
 */
package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.welririx.driver.app.GrabOrderCandidate

/**
 * 作用：抢单列表中每个订单条目的内容，渲染一张订单卡片。
 */
class GrabOrderItemContent(
    val items: List<Any>,
    val canAccept: Boolean,
    val onOpenDetail: (GrabOrderCandidate) -> Unit,
    val onAcceptOrder: (GrabOrderCandidate) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Every element of items must be a GrabOrderCandidate: any other type throws
        // ClassCastException, and an out-of-range index throws.
        val order = items.get(index) as GrabOrderCandidate
        // 仅在回调或订单变化时重新创建点击动作
        val onOpenDetailAction = remember(onOpenDetail, order) { OpenDetailAction(onOpenDetail, order) }
        // onAcceptOrder is passed unwrapped, together with canAccept.
        GrabOrderCard(
            order,
            canAccept,
            onOpenDetailAction,
            onAcceptOrder,
        )
    }
}
