/*
 * Lays out the ad title field and a multi-line copy field, both disabled while submitting. The
 * trimmed lengths are computed by the caller and only shown in the hints; nothing here limits
 * input to the suggested 6-20 characters.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.Composable

@Composable
internal fun ClosedAgentPolicyTextFieldsContent(
    title: String,
    onTitleChange: (String) -> Unit,
    submitting: Boolean,
    trimmedTitleLength: Int,
    content: String,
    onContentChange: (String) -> Unit,
    trimmedContentLength: Int
) {
    ClosedAgentTextField(
        label = "广告标题",
        value = title,
        onValueChange = onTitleChange,
        enabled = !submitting,
        singleLine = true,
        supporting = "建议 6-20 字，当前 $trimmedTitleLength 字"
    )
    ClosedAgentTextField(
        label = "广告文案",
        value = content,
        onValueChange = onContentChange,
        enabled = !submitting,
        minLines = 5,
        supporting = "建议突出套餐权益、服务说明，当前 $trimmedContentLength 字"
    )
}
