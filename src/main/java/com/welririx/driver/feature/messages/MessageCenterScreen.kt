package com.welririx.driver.feature.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.AnnouncementPriority
import com.welririx.driver.app.AnnouncementSource
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimary
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.DividerColor
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import com.welririx.driver.ui.theme.WarningColor

/**
 * This is the message centre screen: a header with a refresh action, a tabbed feed of notices and
 * system messages, and help entries. It holds no data state of its own. All counts, lists and
 * results come from the caller, and every action is passed back out through the callbacks. Only
 * the selected tab is kept locally.
 */
@Composable
fun MessageCenterScreen(
    announcements: List<AnnouncementItemUi>,
    networkLabel: String,
    lastSyncLabel: String,
    pendingSyncEvents: Int,
    pendingRepairTasks: Int,
    backendModeLabel: String,
    faqCount: Int,
    learningCount: Int,
    unreadMessageCount: Int,
    unreadNoticeCount: Int,
    actionSubmitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onRefresh: () -> Unit,
    onOpenAnnouncement: (AnnouncementItemUi) -> Unit,
    onMarkAllMessagesRead: () -> Unit,
    onDeleteMessages: (List<AnnouncementItemUi>) -> Unit,
    onDismissFeedback: () -> Unit,
    onOpenHelpCenter: () -> Unit,
    onOpenLearningCenter: () -> Unit,
    onOpenFeedback: () -> Unit,
) {
    // Entries sharing id and creation time are shown once.
    val uniqueAnnouncements = announcements.distinctBy { "${it.id}_${it.createdAtLabel}" }
    // distinctBy keeps the first entry for each id and time pair and preserves the input order.
    // For example, ids 7@"10:00", 7@"10:00" and 7@"11:00" leave two entries. Items whose source is
    // neither Notice nor Message end up in neither list.
    val notices = uniqueAnnouncements.filter { it.source == AnnouncementSource.Notice }
    val systemMessages = uniqueAnnouncements.filter { it.source == AnnouncementSource.Message }
    // The first notice in the given order is pinned as the featured card, so the caller's ordering
    // decides which notice is featured. It is null exactly when notices is empty.
    val featuredNotice = notices.firstOrNull()
    // The tab is saved by enum name. Renaming a MessageFeedTab entry makes a restored name fail
    // valueOf, and the screen falls back to the notice tab.
    var selectedTabName by rememberSaveable { mutableStateOf(MessageFeedTab.Notice.name) }
    // An unknown saved name falls back to the notice tab.
    val selectedTab = runCatching { MessageFeedTab.valueOf(selectedTabName) }.getOrDefault(MessageFeedTab.Notice)

    // The dialog stays on screen as long as feedbackMessage is non-null. Both the button and
    // outside dismissal only call onDismissFeedback, so the caller must clear the message for it
    // to close.
    if (feedbackMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissFeedback,
            confirmButton = { TextButton(onClick = onDismissFeedback) { Text("确定") } },
            title = { Text(if (feedbackIsError) "操作失败" else "操作完成") },
            text = { Text(feedbackMessage) },
        )
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase),
        contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 26.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            MessageHeaderCard(
                unreadNoticeCount = unreadNoticeCount,
                unreadMessageCount = unreadMessageCount,
                actionSubmitting = actionSubmitting,
                onRefresh = onRefresh,
            )
        }
        item {
            MessageTabContentCard(
                selectedTab = selectedTab,
                noticeHasUnread = unreadNoticeCount > 0,
                messageHasUnread = unreadMessageCount > 0,
                featuredNotice = featuredNotice,
                notices = notices,
                systemMessages = systemMessages,
                onSelectTab = { selectedTabName = it.name },
                onOpenAnnouncement = onOpenAnnouncement,
                onMarkAllMessagesRead = onMarkAllMessagesRead,
                onDeleteMessages = onDeleteMessages,
            )
        }
        item {
            SupportEntryCard(
                faqCount = faqCount,
                learningCount = learningCount,
                onOpenHelpCenter = onOpenHelpCenter,
                onOpenLearningCenter = onOpenLearningCenter,
                onOpenFeedback = onOpenFeedback,
            )
        }
    }
}

@Composable
internal fun MessageHeaderCard(
    unreadNoticeCount: Int,
    unreadMessageCount: Int,
    actionSubmitting: Boolean,
    onRefresh: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                        colors = listOf(BrandAccent.copy(alpha = 0.18f), SurfaceStrong),
                    ),
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(24.dp),
                )
                .padding(horizontal = 18.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The weighted title column takes the width left after the refresh button is
                // measured.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = "消息公告",
                        style = MaterialTheme.typography.headlineSmall,
                        color = TextPrimary,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // The button is disabled while an action is submitting, so refresh cannot be
                // started twice at once.
                CompactActionButton(
                    label = if (actionSubmitting) "刷新中" else "刷新",
                    enabled = !actionSubmitting,
                    filled = true,
                    onClick = onRefresh,
                )
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The chips show the raw counts, including zero. They are not hidden when there is
                // nothing unread.
                StatusChip(text = "公告 $unreadNoticeCount", containerColor = BrandAccent.copy(alpha = 0.16f), contentColor = BrandPrimaryDeep)
                StatusChip(text = "提醒 $unreadMessageCount", containerColor = SurfaceBase, contentColor = TextPrimary)
            }
        }
    }
}

/**
 * This card holds the help entries. The counts are shown as chips, and the buttons hand navigation
 * back to the caller.
 */
@Composable
internal fun SupportEntryCard(
    faqCount: Int,
    learningCount: Int,
    onOpenHelpCenter: () -> Unit,
    onOpenLearningCenter: () -> Unit,
    onOpenFeedback: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            SectionHeader(title = "帮助与支持", subtitle = "遇到问题时，可先看常见问题，再查看学习资料，仍未解决可直接反馈。")
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                StatusChip(
                    text = "常见问题 $faqCount",
                    containerColor = BrandAccent.copy(alpha = 0.16f),
                    contentColor = BrandPrimaryDeep,
                )
                StatusChip(
                    text = "学习资料 $learningCount",
                    containerColor = SurfaceBase,
                    contentColor = TextPrimary,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The two buttons share the row equally through weight(1f).
                CompactActionButton(
                    label = "帮助与支持",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenHelpCenter,
                    filled = true,
                )
                CompactActionButton(
                    label = "学习中心",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenLearningCenter,
                )
            }
            CompactActionButton(
                label = "提交反馈",
                onClick = onOpenFeedback,
                filled = false,
            )
        }
    }
}

/**
 * This card holds the tab switcher and the content of the selected tab. The Notice tab shows the
 * pinned notice followed by the remaining notices. The Message tab shows system messages in
 * compact form, plus the mark-all-read action.
 */
@Composable
internal fun MessageTabContentCard(
    selectedTab: MessageFeedTab,
    noticeHasUnread: Boolean,
    messageHasUnread: Boolean,
    featuredNotice: AnnouncementItemUi?,
    notices: List<AnnouncementItemUi>,
    systemMessages: List<AnnouncementItemUi>,
    onSelectTab: (MessageFeedTab) -> Unit,
    onOpenAnnouncement: (AnnouncementItemUi) -> Unit,
    onMarkAllMessagesRead: () -> Unit,
    onDeleteMessages: (List<AnnouncementItemUi>) -> Unit = {},
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            MessageTabSegment(
                selectedTab = selectedTab,
                noticeHasUnread = noticeHasUnread,
                messageHasUnread = messageHasUnread,
                onSelect = onSelectTab,
            )

            when (selectedTab) {
                MessageFeedTab.Notice -> {
                    // The remember is keyed on both the callback and the notice, so a new featured
                    // notice gets a lambda that opens that notice, not the old one.
                    featuredNotice?.let { notice ->
                        FeaturedNoticeCard(
                            announcement = notice,
                            onOpen = remember(onOpenAnnouncement, notice) { { onOpenAnnouncement(notice) } },
                        )
                    }
                    // The featured notice is notices[0], so drop(1) keeps it from showing twice.
                    // Because featuredNotice is non-null only when notices is non-empty, a single
                    // notice gives an empty list with "没有更多公告", and no notices gives "暂无平台公告".
                    AnnouncementListBlock(
                        announcements = if (featuredNotice != null) notices.drop(1) else notices,
                        emptyTitle = if (featuredNotice != null) "没有更多公告" else "暂无平台公告",
                        emptySummary = if (featuredNotice != null) "最新公告已置顶显示。" else "当前没有新的平台公告或活动提醒。",
                        onOpen = onOpenAnnouncement,
                    )
                }
                MessageFeedTab.Message -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // This empty weighted box takes all the spare width and pushes the
                        // mark-all-read text to the end of the row.
                        Box(modifier = Modifier.weight(1f))
                        // "全部已读" only appears while the unread message count is above zero. Its
                        // tap goes straight to the caller, with no guard against repeated taps.
                        if (messageHasUnread) {
                            Text(
                                text = "全部已读",
                                style = MaterialTheme.typography.labelLarge,
                                color = BrandPrimaryDeep,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier
                                    .padding(start = 12.dp)
                                    .clickable(onClick = onMarkAllMessagesRead),
                            )
                        }
                        // Clearing hands every listed system message to the caller to delete.
                        if (systemMessages.isNotEmpty()) {
                            Text(
                                text = "清空",
                                style = MaterialTheme.typography.labelLarge,
                                color = TextMuted,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier
                                    .padding(start = 12.dp)
                                    .clickable { onDeleteMessages(systemMessages) },
                            )
                        }
                    }
                    AnnouncementListBlock(
                        announcements = systemMessages,
                        emptyTitle = "暂无系统提醒",
                        emptySummary = "当前没有需要关注的系统提醒。",
                        onOpen = onOpenAnnouncement,
                        compact = true,
                    )
                }
            }
        }
    }
}

@Composable
private fun MessageTabSegment(
    selectedTab: MessageFeedTab,
    noticeHasUnread: Boolean,
    messageHasUnread: Boolean,
    onSelect: (MessageFeedTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceBase, RoundedCornerShape(20.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The tabs appear in enum declaration order, and each one gets an equal share of the width
        // through weight(1f).
        MessageFeedTab.entries.forEach { tab ->
            val selected = selectedTab == tab
            // Only two states exist here. Every tab other than Notice shows the message unread
            // flag, so a new MessageFeedTab entry would reuse it.
            val hasUnread = if (tab == MessageFeedTab.Notice) noticeHasUnread else messageHasUnread
            // The remember is keyed on onSelect and tab, so each tab's click lambda keeps its
            // identity across recompositions as long as those two stay the same.
            val onClick = remember(onSelect, tab) { { onSelect(tab) } }
            MessageTabItem(
                tab = tab,
                selected = selected,
                hasUnread = hasUnread,
                onClick = onClick,
            )
        }
    }
}

@Composable
private fun RowScope.MessageTabItem(
    tab: MessageFeedTab,
    selected: Boolean,
    hasUnread: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) SurfaceStrong else SurfaceBase, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            Text(
                text = tab.label,
                style = MaterialTheme.typography.titleSmall,
                color = if (selected) BrandPrimaryDeep else TextMuted,
                fontWeight = FontWeight.SemiBold,
            )
            if (hasUnread) {
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(8.dp)
                        .background(WarningColor, CircleShape),
                )
            }
        }
    }
}

@Composable
private fun FeaturedNoticeCard(
    announcement: AnnouncementItemUi,
    onOpen: () -> Unit,
) {
    // The whole featured card is one tap target that opens the pinned notice.
    PanelCard(modifier = Modifier.clickable(onClick = onOpen)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                        colors = listOf(
                            BrandAccent.copy(alpha = 0.22f),
                            SurfaceStrong,
                        ),
                    ),
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(20.dp),
                )
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    StatusChip(
                        text = "最新公告",
                        containerColor = BrandPrimary.copy(alpha = 0.12f),
                        contentColor = BrandPrimaryDeep,
                    )
                    // Only High priority adds the "重要" chip. All other priorities look the same
                    // here.
                    if (announcement.priority == AnnouncementPriority.High) {
                        StatusChip(
                            text = "重要",
                            containerColor = WarningColor.copy(alpha = 0.18f),
                            contentColor = WarningColor,
                        )
                    }
                    if (announcement.unread) {
                        StatusChip(text = "未读", containerColor = WarningColor)
                    }
                }
                Text(
                    text = announcement.createdAtLabel,
                    style = MaterialTheme.typography.labelMedium,
                    color = TextMuted,
                )
            }
            // The title is cut to one line, so the full text is only available after opening the
            // notice.
            Text(
                text = announcement.title,
                style = MaterialTheme.typography.titleMedium,
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * This draws a list of announcements in one rounded container, or the given empty texts when the
 * list is empty. With compact set, each row uses the small dot layout.
 */
@Composable
private fun AnnouncementListBlock(
    announcements: List<AnnouncementItemUi>,
    emptyTitle: String,
    emptySummary: String,
    onOpen: (AnnouncementItemUi) -> Unit,
    compact: Boolean = false,
) {
    // An empty list shows only the placeholder and skips the container, so no empty rounded box is
    // drawn.
    if (announcements.isEmpty()) {
        EmptyMessageState(title = emptyTitle, summary = emptySummary)
        return
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceBase.copy(alpha = 0.68f), RoundedCornerShape(22.dp))
            .padding(horizontal = 14.dp, vertical = 6.dp),
    ) {
        announcements.forEachIndexed { index, item ->
            if (index > 0) {
                HorizontalDivider(color = DividerColor.copy(alpha = 0.84f))
            }
            // The remember is keyed on the item, so a row's lambda always opens the item it
            // renders, even when the list changes.
            val onClick = remember(onOpen, item) { { onOpen(item) } }
            AnnouncementRow(
                announcement = item,
                compact = compact,
                onOpen = onClick,
            )
        }
    }
}

/**
 * This is one tappable announcement row. It shows the title and time on the first line and the
 * priority and unread chips plus a chevron on the second. The compact flag only changes the
 * leading marker and the vertical padding.
 */
@Composable
private fun AnnouncementRow(
    announcement: AnnouncementItemUi,
    compact: Boolean,
    onOpen: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .padding(vertical = if (compact) 10.dp else 11.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // In compact mode this box is an 8dp status dot with no icon. Otherwise it is a 24dp
        // rounded tile holding a source icon.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .size(if (compact) 8.dp else 24.dp)
                .background(
                    color = if (compact) {
                        // In compact rows, the dot alone marks unread in colour.
                        if (announcement.unread) WarningColor else BrandAccent.copy(alpha = 0.42f)
                    } else {
                        if (announcement.unread) BrandPrimary.copy(alpha = 0.16f) else SurfaceBase
                    },
                    shape = if (compact) CircleShape else androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (!compact) {
                Icon(
                    imageVector = if (announcement.source == AnnouncementSource.Notice) Icons.Outlined.Campaign else Icons.Outlined.Notifications,
                    contentDescription = announcement.categoryLabel,
                    tint = BrandPrimaryDeep,
                )
            }
        }

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = announcement.title,
                    style = MaterialTheme.typography.titleSmall,
                    color = TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // The unweighted timestamp is measured first and the weighted title takes what
                // remains. A long title gets an ellipsis, while the time always shows in full.
                Text(
                    text = announcement.createdAtLabel,
                    style = MaterialTheme.typography.labelMedium,
                    color = TextMuted,
                    modifier = Modifier.padding(start = 12.dp),
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (announcement.priority == AnnouncementPriority.High) {
                        StatusChip(
                            text = "重要提醒",
                            containerColor = WarningColor.copy(alpha = 0.18f),
                            contentColor = WarningColor,
                        )
                    }
                    if (announcement.unread) {
                        StatusChip(
                            text = "未读",
                            containerColor = BrandPrimary.copy(alpha = 0.12f),
                            contentColor = BrandPrimaryDeep,
                        )
                    }
                }
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                    contentDescription = "查看详情",
                    tint = BrandAccent.copy(alpha = 0.9f),
                )
            }
        }
    }
}

/**
 * This placeholder block shows a title and a summary when a list has nothing to show.
 */
@Composable
private fun EmptyMessageState(
    title: String,
    summary: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceBase.copy(alpha = 0.6f), RoundedCornerShape(20.dp))
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = TextPrimary,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = summary,
            style = MaterialTheme.typography.bodySmall,
            color = TextMuted,
        )
    }
}
