/*
 * Renders a quick-action card for agent notice settings; tapping it opens notice management. The
 * subtitle counts the local notices, or those in resolvedContext when the local list is empty, and
 * prompts publishing when both are empty.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NoteAlt
import androidx.compose.runtime.Composable
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.ui.components.QuickActionCard

@Composable
internal fun LazyItemScope.ClosedAgentNoticeItemContent(
    notices: List<DriverBackendAgentNotice>,
    submitting: Boolean,
    onOpenNoticeManagement: () -> Unit,
    resolvedContext: DriverBackendClosedAgentContext
) {
    QuickActionCard(
        title = "代理公告设置",
        // Falls back to the context's notices when no local list is loaded.
        subtitle = if ((notices.ifEmpty { resolvedContext.notices }).isEmpty()) {
            "发布公告"
        } else {
            "${(notices.ifEmpty { resolvedContext.notices }).size} 条公告"
        },
        icon = Icons.Outlined.NoteAlt,
        trailing = if (submitting) "处理中" else null,
        onClick = onOpenNoticeManagement
    )
}
