/*
 * Index-based content type for category strings: it looks up items[i] and forwards it, and the
 * result is always null.
 */
package com.welririx.driver.feature.feedback

private class FeedbackCategoryContentTypeAt(
    private val contentType: (String) -> Nothing?,
    private val items: List<String>,
) : (Int) -> Nothing? {
    override fun invoke(
        i: Int,
    ): Nothing? =
        contentType(items[i])
}
