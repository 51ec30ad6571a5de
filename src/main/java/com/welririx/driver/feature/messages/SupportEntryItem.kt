/*
 * Captures the FAQ and learning counts plus three navigation callbacks, and returns a lazy-list
 * item lambda that renders SupportEntryCard with them in the same order.
 */
package com.welririx.driver.feature.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun SupportEntryItem(
    faqCount: Int,
    learningCount: Int,
    onOpenHelpCenter: () -> Unit,
    onOpenLearningCenter: () -> Unit,
    onOpenFeedback: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    SupportEntryCard(
        faqCount,
        learningCount,
        onOpenHelpCenter,
        onOpenLearningCenter,
        onOpenFeedback,
    )
}
