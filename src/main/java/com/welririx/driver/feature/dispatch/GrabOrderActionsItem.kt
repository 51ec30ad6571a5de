/*
 * Renders one lazy-list card of actions for a grab order: a muted hint line above a row holding a
 * refresh button and an accept button. The single acceptEnabled flag picks the hint text, the
 * accept label and whether accept is enabled, so the three always agree. Refresh calls onRefresh
 * with no argument, and accept hands the stored order to onAcceptOrder.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.theme.textMuted

/**
 * All fields are vals, so a changed acceptEnabled only shows up when a new instance is built and
 * composed.
 */
internal class GrabOrderActionsItem(
    private val acceptEnabled: Boolean,
    private val onRefresh: () -> Unit,
    private val onAcceptOrder: (GrabOrderCandidate) -> Unit,
    private val order: GrabOrderCandidate,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Inside this extension, `this` is the LazyItemScope receiver, so the class's fields are
        // read through this alias.
        val item = this@GrabOrderActionsItem

        PanelCard {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    text = if (item.acceptEnabled) {
                        "确认后直接进入服务执行流程。"
                    } else {
                        "当前已有服务单或账号状态受限，暂不可接这笔订单。"
                    },
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons carry weight 1f, so the row splits its width equally between
                    // them.
                    SecondaryActionButton(
                        label = "刷新详情",
                        modifier = Modifier.weight(1f),
                        onClick = item.onRefresh,
                    )
                    PrimaryActionButton(
                        label = if (item.acceptEnabled) "立即接单" else "当前不可接",
                        modifier = Modifier.weight(1f),
                        enabled = item.acceptEnabled,
                        onClick = { item.onAcceptOrder(item.order) },
                    )
                }
            }
        }
    }
}
