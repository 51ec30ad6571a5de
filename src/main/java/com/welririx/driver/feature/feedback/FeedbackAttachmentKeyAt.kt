/*
 * Adapts a per-draft key function to an index lookup, returning key(items[i]); an index outside
 * items throws.
 */
package com.welririx.driver.feature.feedback

private class FeedbackAttachmentKeyAt(
    private val key: (FeedbackImageDraft) -> String,
    private val items: List<FeedbackImageDraft>,
) : (Int) -> Any {
    override fun invoke(
        i: Int,
    ): Any =
        key(items[i])
}
