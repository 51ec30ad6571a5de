/*
 * Maps an index to key(items[i]) for the category list; an index out of range throws.
 */
package com.welririx.driver.feature.feedback

private class FeedbackCategoryKeyAt(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(
        i: Int,
    ): Any =
        key(items[i])
}
