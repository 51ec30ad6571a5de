/*
 * Renders ClosedAgentNoticeEditorCard as a lazy list item and keeps the notice form's state in
 * MutableStates that the caller passes in and shares. Submit saves only when both the trimmed
 * title and the trimmed content are non-blank. Edit loads a notice into the form, and cancel
 * clears the form. A remove request only records the notice id.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.welririx.driver.data.backend.DriverBackendAgentNotice

internal class ClosedAgentNoticeManagementItem(
    private val notices: List<DriverBackendAgentNotice>,
    private val submitting: Boolean,
    private val onSaveNotice: (Long?, String, String, Boolean) -> Unit,
    private val titleState: MutableState<String>,
    private val contentState: MutableState<String>,
    private val enabledState: MutableState<Boolean>,
    private val editingNoticeIdState: MutableState<Long?>,
    private val pendingRemoveNoticeIdState: MutableState<Long>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Delegating through the passed-in MutableStates means every write in the lambdas below
        // updates the caller's state and triggers recomposition.
        var title by titleState
        var content by contentState
        var enabled by enabledState
        var editingNoticeId by editingNoticeIdState
        var pendingRemoveNoticeId by pendingRemoveNoticeIdState
        ClosedAgentNoticeEditorCard(
            notices = notices,
            title = title,
            content = content,
            enabled = enabled,
            submitting = submitting,
            onTitleChange = { title = it },
            onContentChange = { content = it },
            onEnabledChange = { enabled = it },
            onSubmit = {
                if (title.trim().isNotBlank() && content.trim().isNotBlank()) {
                    // A null editingNoticeId marks a new notice, otherwise the id being edited;
                    // trimmed text is sent, so "  Hi " becomes "Hi".
                    onSaveNotice(editingNoticeId, title.trim(), content.trim(), enabled)
                    // Resetting returns the form to create mode with enabled true, the same state
                    // cancel produces.
                    editingNoticeId = null
                    title = ""
                    content = ""
                    enabled = true
                }
            },
            onEdit = { notice ->
                editingNoticeId = notice.noticeId
                title = notice.title
                content = notice.content
                enabled = notice.enabled
            },
            onCancelEdit = {
                editingNoticeId = null
                title = ""
                content = ""
                enabled = true
            },
            editingNoticeId = editingNoticeId,
            onRequestRemove = { pendingRemoveNoticeId = it },
        )
    }
}
