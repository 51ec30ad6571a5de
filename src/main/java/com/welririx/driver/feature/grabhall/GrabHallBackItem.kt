package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.welririx.driver.ui.components.PrimaryActionButton

/**
 * 作用：抢单大厅列表底部的返回按钮条目。
 */
internal class GrabHallBackItem(
    val canAccept: Boolean,
    val onBack: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // This uses the same skip rule as the panel item.
        if ((changed and 0x51) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
            // 参数未变化且允许跳过时直接结束本组，避免 LazyList 重复执行。
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -16832421,
                changed,
                -1,
                "com.welririx.driver.feature.grabhall.GrabHallScreen.<anonymous>.<anonymous> (GrabHallScreen.kt:187)",
            )
        }
        // Only the label depends on canAccept. The same onBack is passed in both cases.
        PrimaryActionButton(
            if (canAccept) "返回上一级" else "先处理当前订单",
            Modifier.fillMaxWidth(),
            false,
            false,
            onBack,
            composer,
            0x30,
            0xc,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
