/*
 * Submit callback that either shows validation feedback or builds a DriverFeedbackSubmission from
 * current state and passes it to onSubmitFeedback.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.MutableState

internal class FeedbackSubmitAction(
    private val validationMessage: String?,
    private val onSubmitFeedback: (DriverFeedbackSubmission) -> Unit,
    private val trimmedTitle: String,
    private val trimmedDetail: String,
    private val showValidation: MutableState<Boolean>,
    private val selectedCategory: MutableState<String>,
    private val attachments: MutableState<List<FeedbackImageDraft>>,
) : () -> Unit {
    override fun invoke() {
        // The validation message and trimmed texts are fixed at construction, but the category and
        // attachments are read live from state.
        if (validationMessage != null) {
            showValidation.value = true
            return
        }

        // Clears any earlier validation flag before sending.
        showValidation.value = false
        val category = selectedCategory.value
        // Each draft's previewUri is dropped, and only file name, MIME type and bytes are sent.
        val submittedAttachments =
            attachments.value.map { DriverFeedbackAttachment(it.fileName, it.mimeType, it.bytes) }
        onSubmitFeedback(
            DriverFeedbackSubmission(
                category = category,
                title = trimmedTitle,
                content = trimmedDetail,
                attachments = submittedAttachments,
            ),
        )
    }
}
