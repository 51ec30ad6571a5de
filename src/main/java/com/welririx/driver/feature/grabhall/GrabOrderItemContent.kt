package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.welririx.driver.app.GrabOrderCandidate

/**
 * 作用：抢单列表中每个订单条目的内容，渲染一张订单卡片。
 */
class GrabOrderItemContent(
    val items: List<Any>,
    val canAccept: Boolean,
    val onOpenDetail: (GrabOrderCandidate) -> Unit,
    val onAcceptOrder: (GrabOrderCandidate) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var dirty: Int = changed
        // If the caller sets no flag for scope (bits 1-3 zero), ask the composer. Record 4 if it
        // changed and 2 if it did not.
        if ((changed and 0xe) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Do the same for index in bits 4-6: 32 means changed and 16 means unchanged.
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The 146 test under 0x2db passes only with the "unchanged" marks recorded above. A
        // changed or forced input redraws the item.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            // 参数未变化且允许跳过时直接结束本组，避免 LazyList 重复执行。
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)",
            )
        }
        // The cast throws ClassCastException if the element at this index is not a
        // GrabOrderCandidate.
        val order = items.get(index) as GrabOrderCandidate
        // 仅在回调或订单变化时重新创建点击动作
        composer.startReplaceableGroup(1644493321)
        val invalid = composer.changedInstance(onOpenDetail) or composer.changed(order)
        var openDetail = composer.rememberedValue()
        // Composer.Empty means nothing is remembered yet, as on first composition.
        if (invalid || openDetail === Composer.Empty) {
            openDetail = OpenDetailAction(onOpenDetail, order)
            composer.updateRememberedValue(openDetail)
        }
        @Suppress("UNCHECKED_CAST")
        val onOpenDetailAction = openDetail as () -> Unit
        composer.endReplaceableGroup()
        GrabOrderCard(
            order,
            canAccept,
            onOpenDetailAction,
            onAcceptOrder,
            composer,
            (dirty and 0xe) shr 3 and 0xe,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
