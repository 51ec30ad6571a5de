/*
 * Binds one category string to onSelectCategory, so the resulting no-argument action selects
 * exactly that category.
 */
package com.welririx.driver.feature.feedback

private class FeedbackCategorySelectAction(
    private val onSelectCategory: (String) -> Unit,
    private val category: String,
) : () -> Unit {
    override fun invoke() {
        onSelectCategory(category)
    }
}
