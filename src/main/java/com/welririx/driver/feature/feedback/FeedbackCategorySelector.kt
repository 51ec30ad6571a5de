/*
 * Callback that stores the chosen category string in shared Compose state, unchanged.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.MutableState

internal class FeedbackCategorySelector(
    private val selectedCategory: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedCategory.value = it
    }
}
