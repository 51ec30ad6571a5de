/*
 * Renders the notice form: a single-line title field, a content field of at least three lines and
 * a checkbox that enables the notice on publish. No state is held here, so the caller must feed
 * each change back as the new value.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.Composable

internal class ClosedAgentNoticeFieldsContent(
    private val submitting: Boolean,
    private val trimmedTitleLength: Int,
    private val title: String,
    private val onTitleChange: (String) -> Unit,
    private val trimmedContentLength: Int,
    private val content: String,
    private val onContentChange: (String) -> Unit,
    private val enabled: Boolean,
    private val onEnabledChange: (Boolean) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Every control is locked while submitting. The length in the hint comes from the caller,
        // not from title, and only advises without blocking input.
        ClosedAgentTextField(
            value = title,
            onValueChange = onTitleChange,
            label = "公告标题",
            enabled = !submitting,
            singleLine = true,
            supportingText = "建议 6-24 字，当前 $trimmedTitleLength 字",
        )
        ClosedAgentTextField(
            value = content,
            onValueChange = onContentChange,
            label = "公告内容",
            enabled = !submitting,
            minLines = 3,
            supportingText = "公告会直接展示给代理司机，当前 $trimmedContentLength 字",
        )
        ClosedAgentCheckboxRow(
            checked = enabled,
            onCheckedChange = onEnabledChange,
            label = "发布后立即启用",
            enabled = !submitting,
        )
    }
}
