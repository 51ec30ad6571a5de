/*
 * Renders a full-width primary button as one lazy list item, labelled according to canAccept.
 */
package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welririx.driver.ui.components.PrimaryActionButton

/**
 * 作用：抢单大厅列表底部的返回按钮条目。
 */
internal class GrabHallBackItem(
    val canAccept: Boolean,
    val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PrimaryActionButton(
            if (canAccept) "返回上一级" else "先处理当前订单",
            Modifier.fillMaxWidth(),
            onClick = onBack,
        )
    }
}
