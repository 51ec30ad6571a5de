/*
 * Builds the lazy-list item that renders MessageTabContentCard for the selected tab, turning
 * unread counts into has-unread flags and sending tab changes back into shared string state.
 */
package com.welririx.driver.feature.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi

/**
 * Each tab change writes tab.name into selectedTabName, so that state holds MessageFeedTab names.
 * Only counts above zero become true flags: 3 gives true, while 0 gives false.
 */
internal fun MessageTabContentItem(
    selectedTab: MessageFeedTab,
    unreadNoticeCount: Int,
    unreadMessageCount: Int,
    featuredNotice: AnnouncementItemUi?,
    notices: List<AnnouncementItemUi>,
    systemMessages: List<AnnouncementItemUi>,
    selectedTabName: MutableState<String>,
    onOpenAnnouncement: (AnnouncementItemUi) -> Unit,
    onMarkAllMessagesRead: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    MessageTabContentCard(
        selectedTab,
        unreadNoticeCount > 0,
        unreadMessageCount > 0,
        featuredNotice,
        notices,
        systemMessages,
        { tab -> selectedTabName.value = tab.name },
        onOpenAnnouncement,
        onMarkAllMessagesRead,
    )
}
