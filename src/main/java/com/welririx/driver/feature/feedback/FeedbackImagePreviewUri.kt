/*
 * Maps a draft to the string form of its preview URI by calling toString.
 */
package com.welririx.driver.feature.feedback

internal object FeedbackImagePreviewUri :
    (FeedbackImageDraft) -> String {
    override fun invoke(
        it: FeedbackImageDraft,
    ): String =
        it.previewUri.toString()
}
