/*
 * A content-type function for attachments that ignores the draft and always returns null.
 */
package com.welririx.driver.feature.feedback

private object FeedbackAttachmentNoContentType :
    (FeedbackImageDraft) -> Nothing? {
    override fun invoke(
        item: FeedbackImageDraft,
    ): Nothing? =
        null
}
