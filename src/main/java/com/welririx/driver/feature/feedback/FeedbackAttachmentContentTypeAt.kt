/*
 * Adapts a per-draft content-type function to an index lookup on items; because the return type is
 * Nothing?, the result is always null.
 */
package com.welririx.driver.feature.feedback

private class FeedbackAttachmentContentTypeAt(
    private val contentType: (FeedbackImageDraft) -> Nothing?,
    private val items: List<FeedbackImageDraft>,
) : (Int) -> Nothing? {
    override fun invoke(
        i: Int,
    ): Nothing? =
        contentType(items[i])
}
