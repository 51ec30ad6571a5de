/*
 * Captures the unread counts, submitting flag and refresh callback, and returns a lazy-list item
 * lambda that renders MessageHeaderCard with those values unchanged.
 */
package com.welririx.driver.feature.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun MessageHeaderItemContent(
    unreadNoticeCount: Int,
    unreadMessageCount: Int,
    actionSubmitting: Boolean,
    onRefresh: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    MessageHeaderCard(
        unreadNoticeCount,
        unreadMessageCount,
        actionSubmitting,
        onRefresh,
    )
}
