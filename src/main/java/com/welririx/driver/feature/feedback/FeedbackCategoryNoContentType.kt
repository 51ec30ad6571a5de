/*
 * A content-type function for categories that ignores the string and always returns null.
 */
package com.welririx.driver.feature.feedback

private object FeedbackCategoryNoContentType :
    (String) -> Nothing? {
    override fun invoke(
        item: String,
    ): Nothing? =
        null
}
