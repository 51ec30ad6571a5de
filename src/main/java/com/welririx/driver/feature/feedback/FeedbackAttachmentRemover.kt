/*
 * Callback that removes an image draft from the shared attachment list.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.MutableState

internal class FeedbackAttachmentRemover(
    private val attachments: MutableState<List<FeedbackImageDraft>>,
) : (FeedbackImageDraft) -> Unit {
    override fun invoke(target: FeedbackImageDraft) {
        // Drafts match on previewUri, so every draft sharing the target's URI is dropped.
        attachments.value =
            attachments.value.filterNot { item -> item.previewUri == target.previewUri }
    }
}
