package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.ui.components.PanelCard

/**
 * 作用：抢单大厅列表中筛选与订单面板条目的内容，用 PanelCard 包裹面板内容。
 */
internal class GrabHallPanelItemContent(
    val filteredOrders: List<GrabOrderCandidate>,
    val onRefresh: () -> Unit,
    val filters: List<String>,
    val selectedFilterDelegate: MutableState<String>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skip only when the changed mask reads 0x10 under 0x51 and the composer allows skipping.
        // Any other mask runs the body again.
        if ((changed and 0x51) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
            // 参数未变化且允许跳过时直接结束本组，避免 LazyList 重复执行。
            return
        }
        // Trace events are emitted only while a trace is running. The fixed key and label tag this
        // item in that trace.
        if (isTraceInProgress()) {
            traceEventStart(
                -139736358,
                changed,
                -1,
                "com.welririx.driver.feature.grabhall.GrabHallScreen.<anonymous>.<anonymous> (GrabHallScreen.kt:122)",
            )
        }
        // composableLambda with a fixed key keeps the panel body in the same slot, so it is
        // updated in place instead of being recreated.
        PanelCard(
            null,
            composableLambda(
                composer,
                -125750846,
                true,
                GrabHallPanelContent(filteredOrders, onRefresh, filters, selectedFilterDelegate),
            ),
            composer,
            0x30,
            1,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
