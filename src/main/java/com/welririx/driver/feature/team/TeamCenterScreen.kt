/*
 * Renders the driver's team centre in Compose. The main screen function holds no team data of its
 * own. It receives the account, team overview, ranking and member lists plus callbacks, and keeps
 * only UI state in remembered values: the selected tab and range, dialog flags, the typed team
 * name, and the member in focus. Without a team it shows only the join and create card. With a
 * team it builds a LazyColumn of the overview card, the tab row and the rows of the selected tab,
 * after removing duplicates from the lists by their item keys. Dialogs for member actions,
 * removal, quitting and team names are composed after the list and driven by those state values,
 * and each confirm button clears its own flag as well as calling its callback. The rest of the
 * file holds the cards and rows for members, join requests, performance and ranking, plus a money
 * formatter.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.canUse
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.textSecondary
import com.welririx.driver.ui.theme.warningColor
import java.util.Locale

/**
 * The team centre. Without a team it offers creating or joining one (members of the paid tiers
 * only); with a team it shows the team card with its actions and tabs for members, join requests
 * (leader only) and today's performance. Every change goes out through the callbacks and comes
 * back as new lists plus a feedback message.
 */
@Composable
fun TeamCenterScreen(
    account: DriverAccount,
    overview: TeamOverview,
    ranking: List<TeamRankingItemUi>,
    members: List<TeamMemberUi>,
    pendingMembers: List<TeamMemberUi>,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onDismissFeedback: () -> Unit,
    onRefresh: () -> Unit,
    onOpenDispatchCenter: () -> Unit,
    onCreateTeamPoolDispatch: () -> Unit,
    onCreateAssignedDispatch: (TeamMemberUi) -> Unit,
    onRemoveMember: (Long) -> Unit,
    onApprovePendingMember: (Long, Boolean) -> Unit,
    onCreateTeam: (String) -> Unit,
    onJoinTeam: (String) -> Unit,
    onRenameTeam: (String) -> Unit,
    onQuitOrDismissTeam: () -> Unit,
) {
    // Same rule as the dispatch centre: an id and a status other than "none" mean a team.
    val hasTeam = overview.teamId != null && overview.teamStatus != "none"
    // Leadership needs a team first, so a leftover leaderId that matches this driver grants
    // nothing while hasTeam is false.
    val isLeader = hasTeam && overview.leaderId == account.driverId
    // The two capability flags are checked separately, so a driver may be able to create a team
    // but not join one, or the other way round; the join card enables each button on its own flag.
    val canCreateTeam = account.canUse(DriverCapability.CreateTeam)
    val canJoinTeam = account.canUse(DriverCapability.JoinTeam)

    // These six states use rememberSaveable with initialisers kept outside this function, so the
    // chosen tab, the chosen range, the open dialogs and the half-typed name survive recreation of
    // the activity.
    val selectedTabName = rememberSaveable(init = TeamCenterScreenSelectedTab)
    val selectedRange = rememberSaveable(init = TeamCenterScreenSelectedRange)
    val showCreateDialog = rememberSaveable(init = TeamCenterScreenShowCreateDialog)
    val showJoinDialog = rememberSaveable(init = TeamCenterScreenShowJoinDialog)
    val showRenameDialog = rememberSaveable(init = TeamCenterScreenShowRenameDialog)
    val inputTeamName = rememberSaveable(init = TeamCenterScreenInputTeamName)
    // Unlike the flags above, the quit flag is initialised inline; it is still saveable, so an
    // open quit dialog comes back after recreation.
    val showQuitDialog = rememberSaveable { mutableStateOf(false) }
    // Plain remember is used for the two member states, so an open member panel or a pending
    // removal is dropped when the activity is recreated.
    val actionMember = remember { mutableStateOf<TeamMemberUi?>(null) }
    val pendingRemovalMember = remember { mutableStateOf<TeamMemberUi?>(null) }

    // Join requests are the leader's business, so members only see the other two tabs.
    val tabs = TeamCenterTab.entries.filter { isLeader || it != TeamCenterTab.Pending }
    // The saved name is matched against the filtered tabs, so a saved "Pending" for a driver who
    // is no longer leader finds nothing and falls back to Members.
    val selectedTab = tabs.firstOrNull { it.name == selectedTabName.value } ?: TeamCenterTab.Members
    // valueOf throws on a name that is not a constant, for example an empty or stale saved string;
    // runCatching turns that into Today instead of a crash.
    val activeRange = runCatching { TeamPerformanceRange.valueOf(selectedRange.value) }
        .getOrDefault(TeamPerformanceRange.Today)
    // LazyColumn rejects duplicate item keys, so both lists are reduced to their first entry per
    // key with the same key functions the items() calls below use.
    val uniqueMembers = members.distinctBy { TeamMemberListKey().invoke(it) }
    val uniquePending = pendingMembers.distinctBy { TeamPendingMemberKey(it) }
    // The sort is remembered against the deduplicated list, and remember compares keys with
    // equals, so a recomposition with equal content reuses the sorted list instead of sorting
    // again.
    val performanceMembers = remember(uniqueMembers) {
        uniqueMembers.sortedWith(
            TeamMemberNameComparator(TeamCompletedOrdersComparator(TeamIncomeDescendingComparator())),
        )
    }
    // The null check on the ranking row stops a null teamId from matching a null overview teamId;
    // without it a driver with no team could pick up the rank of an unnamed ranking row.
    val currentRank = ranking.firstOrNull { it.teamId != null && it.teamId == overview.teamId }?.rank

    // The feedback dialog is composed before any team check, so results of create, join and quit
    // actions are shown whether or not a team exists.
    TeamFeedbackDialog(feedbackMessage, feedbackIsError, onDismissFeedback)

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceBase),
        contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 26.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Without a team, only the join actions are added and the lambda returns early, so no
        // overview card, tab row or tab content is ever built from an overview that has no team.
        if (!hasTeam) {
            val joinActions = TeamJoinActionsItem(
                membershipRestricted = !canCreateTeam && !canJoinTeam,
                canCreateTeam = canCreateTeam,
                canJoinTeam = canJoinTeam,
                inputTeamName = inputTeamName,
                showCreateDialog = showCreateDialog,
                showJoinDialog = showJoinDialog,
                onRefresh = onRefresh,
            )
            // The item builder is invoked with the LazyItemScope of this item, which is why it is
            // built outside item {} and called here with this.
            item { joinActions(this) }
            // The early return only leaves the LazyColumn content lambda; the dialogs after the
            // list are still composed, so the create and join dialogs opened from this card can
            // appear.
            return@LazyColumn
        }

        // The rename action prefills the shared name input with the current team name, whereas the
        // create and join openers clear it; the same state backs all three dialogs.
        item {
            TeamOverviewCard(
                overview = overview,
                isLeader = isLeader,
                currentRank = currentRank,
                onRefresh = onRefresh,
                onOpenDispatchCenter = onOpenDispatchCenter,
                onCreateTeamPoolDispatch = onCreateTeamPoolDispatch,
                onRename = {
                    inputTeamName.value = overview.teamName
                    showRenameDialog.value = true
                },
                onQuitOrDismiss = { showQuitDialog.value = true },
            )
        }
        // The badge count comes from the deduplicated pending list, so it matches the number of
        // rows the Pending tab shows.
        item {
            TeamTabRow(
                tabs = tabs,
                selectedTab = selectedTab,
                pendingCount = uniquePending.size,
                onTabSelected = { selectedTabName.value = it.name },
            )
        }
        // The when covers every tab, and only one branch runs per composition, so the list holds
        // the rows of just the selected tab.
        when (selectedTab) {
            TeamCenterTab.Members -> {
                // When the list is empty, the empty card is added and the items() call below adds
                // zero rows, so the card is the only entry under the tab row.
                if (uniqueMembers.isEmpty()) {
                    item { TeamCenterEmptyCard("小队暂无成员，可把小队名称告诉司机申请加入。") }
                }
                // The row builder gets actionMember, the same state that opens the member dialog
                // after the list, along with the overview used to spot the leader.
                val rowItem = TeamMemberRowItem(uniqueMembers, overview, actionMember)
                // Keys come from the same function as the deduplication above, so each key is
                // unique; the contentType helper receives the list so it can pick a type per
                // index.
                items(
                    count = uniqueMembers.size,
                    key = { index -> TeamMemberListKey().invoke(uniqueMembers[index]) },
                    contentType = TeamListContentTypeAt(DefaultItemContentTypeNull(), uniqueMembers),
                ) { index -> rowItem(this, index) }
            }

            TeamCenterTab.Pending -> {
                // The summary item is added even when there are no requests, so the tab always
                // starts with it, followed by the empty card when the list is empty.
                val summary = TeamPendingSummaryItem(uniquePending)
                item { summary.Content(this) }
                if (uniquePending.isEmpty()) {
                    item { TeamCenterEmptyCard("暂无待审核的加入申请。") }
                }
                // Approve and reject decisions from each pending row go straight to the caller's
                // callback as a member id and a Boolean.
                val pendingItem = TeamPendingItemContent(uniquePending, onApprovePendingMember)
                items(
                    count = uniquePending.size,
                    key = { index -> TeamPendingMemberKey(uniquePending[index]) },
                    contentType = TeamCompactListContentTypeAt(DefaultItemContentTypeNullAlt(), uniquePending),
                ) { index -> pendingItem(this, index) }
            }

            TeamCenterTab.Performance -> {
                // The range item receives both the parsed range for display and the saved string
                // state, which it may write when another range is picked.
                val rangeItem = TeamPerformanceRangeItem(activeRange, selectedRange)
                item { rangeItem(this) }
                // This tests the sorted list, which has the same size as uniqueMembers, so the
                // Performance tab is empty exactly when the Members tab is.
                if (performanceMembers.isEmpty()) {
                    item { TeamCenterEmptyCard("暂无业绩记录。") }
                }
                val performanceItem = TeamPerformanceCompactItem(performanceMembers)
                items(
                    count = performanceMembers.size,
                    key = { index -> TeamMemberListKey().invoke(performanceMembers[index]) },
                    contentType = TeamActionListContentTypeAt(DefaultItemContentTypeNull(), performanceMembers),
                ) { index -> performanceItem(this, index) }
            }
        }
    }

    // A member counts as leader if their driver id matches the overview's leaderId or their role
    // label contains 队长; either one suffices, and the same rule is used in the compact row.
    actionMember.value?.let { member ->
        val isMemberLeader = member.driverId == overview.leaderId || member.roleLabel.contains("队长")
        AlertDialog(
            onDismissRequest = { actionMember.value = null },
            title = { Text(member.name) },
            text = {
                TeamMemberPanelContent(member, isLeader, isMemberLeader, account, pendingRemovalMember).Content()
            },
            confirmButton = {
                // Only the leader hands orders to a member.
                if (isLeader) {
                    // The panel state is cleared before the assign callback runs, so the dialog is
                    // gone before any navigation or dispatch flow the caller starts.
                    TextButton(
                        onClick = {
                            actionMember.value = null
                            onCreateAssignedDispatch(member)
                        },
                    ) { Text("指派订单") }
                }
            },
            dismissButton = { TextButton(onClick = { actionMember.value = null }) { Text("关闭") } },
        )
    }

    // The removal dialog is composed after the member dialog, so it is drawn over the still-open
    // member panel; confirming clears both states and closes both dialogs together.
    pendingRemovalMember.value?.let { member ->
        AlertDialog(
            onDismissRequest = { pendingRemovalMember.value = null },
            title = { Text("移出小队成员") },
            text = { Text("确认将 ${member.name} 移出当前小队吗？") },
            confirmButton = {
                TextButton(
                    onClick = {
                        // The backend removes by the membership record, so a row without one can't go.
                        member.memberId?.let(onRemoveMember)
                        pendingRemovalMember.value = null
                        actionMember.value = null
                    },
                ) { Text("确认移出") }
            },
            dismissButton = { TextButton(onClick = { pendingRemovalMember.value = null }) { Text("取消") } },
        )
    }

    // One dialog serves both cases: the leader's wording dissolves the team, a member's wording
    // leaves it, but the confirm button calls the same callback either way.
    if (showQuitDialog.value) {
        AlertDialog(
            onDismissRequest = { showQuitDialog.value = false },
            title = { Text(if (isLeader) "解散小队" else "退出小队") },
            text = {
                Text(if (isLeader) "解散后所有成员将离开小队，确认解散“${overview.teamName}”吗？" else "确认退出“${overview.teamName}”吗？")
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showQuitDialog.value = false
                        onQuitOrDismissTeam()
                    },
                ) { Text(if (isLeader) "确认解散" else "确认退出", color = dangerColor) }
            },
            dismissButton = { TextButton(onClick = { showQuitDialog.value = false }) { Text("取消") } },
        )
    }

    // The create and join dialogs differ only in texts and callback; both read and write the
    // shared inputTeamName, and confirming closes the dialog before passing the trimmed name on.
    if (showCreateDialog.value) {
        TeamNameDialog(
            title = "创建小队",
            label = "小队名称",
            confirmText = "创建",
            inputTeamName = inputTeamName,
            onDismiss = { showCreateDialog.value = false },
            onConfirm = {
                showCreateDialog.value = false
                onCreateTeam(it)
            },
        )
    }
    if (showJoinDialog.value) {
        TeamNameDialog(
            title = "加入小队",
            label = "要加入的小队名称",
            confirmText = "申请加入",
            inputTeamName = inputTeamName,
            onDismiss = { showJoinDialog.value = false },
            onConfirm = {
                showJoinDialog.value = false
                onJoinTeam(it)
            },
        )
    }
    // The rename dialog starts with the current team name, because the overview card's rename
    // action sets the input before raising this flag.
    if (showRenameDialog.value) {
        TeamNameDialog(
            title = "修改小队名称",
            label = "新的小队名称",
            confirmText = "保存",
            inputTeamName = inputTeamName,
            onDismiss = { showRenameDialog.value = false },
            onConfirm = {
                showRenameDialog.value = false
                onRenameTeam(it)
            },
        )
    }
}

/** The caller clears the message; both buttons only ask it to. */
@Composable
internal fun TeamFeedbackDialog(
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onDismissFeedback: () -> Unit,
) {
    // With no message, nothing is composed; the dialog disappears once the caller sets the message
    // back to null.
    if (feedbackMessage == null) return
    AlertDialog(
        onDismissRequest = onDismissFeedback,
        confirmButton = { TextButton(onClick = onDismissFeedback) { Text("确定") } },
        title = { Text(if (feedbackIsError) "操作失败" else "操作完成") },
        text = { Text(feedbackMessage) },
    )
}

/** Opens the create dialog with an empty name. */
internal fun TeamCreateDialogAction(
    inputTeamName: MutableState<String>,
    showCreateDialog: MutableState<Boolean>,
): () -> Unit = {
    inputTeamName.value = ""
    showCreateDialog.value = true
}

/** Opens the join dialog with an empty name. */
internal fun TeamJoinDialogAction(
    inputTeamName: MutableState<String>,
    showJoinDialog: MutableState<Boolean>,
): () -> Unit = {
    inputTeamName.value = ""
    showJoinDialog.value = true
}

/**
 * The buttons are enabled per capability, while refresh is always enabled. A driver with neither
 * capability sees the upgrade wording instead of the normal explanation.
 */
@Composable
internal fun TeamJoinActionsCard(
    membershipRestricted: Boolean,
    canCreateTeam: Boolean,
    canJoinTeam: Boolean,
    onCreateClick: () -> Unit,
    onJoinClick: () -> Unit,
    onRefresh: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(listOf(brandAccent.copy(alpha = 0.18f), surfaceStrong)),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The subtitle switches on membershipRestricted, which the screen sets only when both
            // capabilities are missing.
            SectionHeader(
                title = "暂未加入小队",
                subtitle = if (membershipRestricted) {
                    "普通会员仅可报单，开通钻石或至尊会员后可创建或加入小队。"
                } else {
                    "创建自己的小队，或输入小队名称申请加入，队长同意后即可一起接单派单。"
                },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Create and join each take weight 1f, so they split the row evenly even when one
                // of them is disabled.
                CompactActionButton(
                    label = "创建小队",
                    modifier = Modifier.weight(1f),
                    filled = true,
                    enabled = canCreateTeam,
                    onClick = onCreateClick,
                )
                CompactActionButton(
                    label = "加入小队",
                    modifier = Modifier.weight(1f),
                    enabled = canJoinTeam,
                    onClick = onJoinClick,
                )
            }
            CompactActionButton(label = "刷新", onClick = onRefresh)
        }
    }
}

/**
 * Only flags, values and callbacks come in; leadership decides which actions appear and which
 * wording the leave button uses, while the dialogs themselves are opened by the screen.
 */
@Composable
private fun TeamOverviewCard(
    overview: TeamOverview,
    isLeader: Boolean,
    currentRank: Int?,
    onRefresh: () -> Unit,
    onOpenDispatchCenter: () -> Unit,
    onCreateTeamPoolDispatch: () -> Unit,
    onRename: () -> Unit,
    onQuitOrDismiss: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(listOf(brandAccent.copy(alpha = 0.18f), surfaceStrong)),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = overview.teamName,
                        style = MaterialTheme.typography.headlineSmall,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                    )
                    // The city is appended only when it is not blank, so an empty city leaves the
                    // line as just the captain's name without a trailing separator.
                    Text(
                        text = "队长：${overview.captainName}" + if (overview.cityName.isNotBlank()) " · ${overview.cityName}" else "",
                        style = MaterialTheme.typography.bodySmall,
                        color = textSecondary,
                    )
                }
                CompactActionButton(label = "刷新", filled = true, onClick = onRefresh)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusChip(
                    text = if (isLeader) "队长" else "队员",
                    containerColor = brandPrimary.copy(alpha = 0.14f),
                    contentColor = brandPrimaryDeep,
                )
                // Online and total counts come straight from the overview, for example 3 online of
                // 8 members shows "在线 3/8".
                StatusChip(
                    text = "在线 ${overview.onlineCount}/${overview.memberCount}",
                    containerColor = surfaceBase,
                    contentColor = textPrimary,
                )
                // A null rank, for example when the team is not in the ranking list, shows the
                // no-ranking text instead of a number.
                StatusChip(
                    text = currentRank?.let { "排名 第$it" } ?: "暂无排名",
                    containerColor = brandAccent.copy(alpha = 0.16f),
                    contentColor = brandPrimaryDeep,
                )
            }
            // Income goes through formatTeamYuan, so 128.5 shows as 128.50.
            Text(
                text = "今日完成 ${overview.completedOrdersToday} 单 · 收入 ${formatTeamYuan(overview.incomeTodayYuan)} 元",
                style = MaterialTheme.typography.bodyMedium,
                color = textPrimary,
            )
            // Both buttons use weight 1f; for a non-leader only the dispatch-centre button is
            // composed, so it takes the whole row.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CompactActionButton(
                    label = "派单中心",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenDispatchCenter,
                )
                // Publishing to the team pool is the leader's job.
                if (isLeader) {
                    CompactActionButton(
                        label = "发布小队单",
                        modifier = Modifier.weight(1f),
                        filled = true,
                        onClick = onCreateTeamPoolDispatch,
                    )
                }
            }
            // Rename appears only for the leader; for a member the quit button takes the full
            // width of the row.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                if (isLeader) {
                    CompactActionButton(
                        label = "修改名称",
                        modifier = Modifier.weight(1f),
                        onClick = onRename,
                    )
                }
                CompactActionButton(
                    label = if (isLeader) "解散小队" else "退出小队",
                    modifier = Modifier.weight(1f),
                    onClick = onQuitOrDismiss,
                )
            }
        }
    }
}

/**
 * Every tab takes equal width; the selected one swaps background and text colours, and clicks
 * report the tab through onTabSelected.
 */
@Composable
private fun TeamTabRow(
    tabs: List<TeamCenterTab>,
    selectedTab: TeamCenterTab,
    pendingCount: Int,
    onTabSelected: (TeamCenterTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceStrong, RoundedCornerShape(18.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        tabs.forEach { tab ->
            val selected = tab == selectedTab
            // The click lambda is remembered per callback and tab, so each Box keeps the same
            // lambda across recompositions and a new one is made only when either key changes.
            val onClick = remember(onTabSelected, tab) { TeamTabSelectAction(onTabSelected, tab) }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(if (selected) brandPrimary else surfaceStrong, RoundedCornerShape(14.dp))
                    .clickable(onClick = onClick)
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The count is appended only to Pending and only when positive; with 3 requests
                // the label becomes the tab label followed by " 3".
                Text(
                    text = if (tab == TeamCenterTab.Pending && pendingCount > 0) "${tab.label} $pendingCount" else tab.label,
                    style = MaterialTheme.typography.titleSmall,
                    color = if (selected) surfaceStrong else textMuted,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * The field writes straight into the caller's state, so the typed text stays in inputTeamName
 * after dismissal until an opener resets it.
 */
@Composable
private fun TeamNameDialog(
    title: String,
    label: String,
    confirmText: String,
    inputTeamName: MutableState<String>,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            DriverOutlinedField(
                value = inputTeamName.value,
                onValueChange = { inputTeamName.value = it },
                label = label,
            )
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(inputTeamName.value.trim()) },
                enabled = inputTeamName.value.isNotBlank(),
            ) { Text(confirmText) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

@Composable
private fun TeamCenterEmptyCard(text: String) {
    PanelCard {
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            style = MaterialTheme.typography.bodySmall,
            color = textMuted,
        )
    }
}

/**
 * The whole card is clickable and calls onOpenActions; the leader chip uses the same id-or-label
 * rule as the member dialog.
 */
@Composable
internal fun TeamMemberCompactRow(
    overview: TeamOverview,
    member: TeamMemberUi,
    onOpenActions: () -> Unit,
) {
    val isMemberLeader = member.driverId == overview.leaderId || member.roleLabel.contains("队长")
    PanelCard(modifier = Modifier.clickable(onClick = onOpenActions)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = member.name,
                        style = MaterialTheme.typography.titleSmall,
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                    )
                    if (isMemberLeader) {
                        StatusChip(text = "队长", containerColor = brandAccent.copy(alpha = 0.2f), contentColor = brandPrimaryDeep)
                    }
                }
                Text(
                    text = "今日 ${member.completedOrdersToday} 单 · ${formatTeamYuan(member.todayIncomeYuan)} 元",
                    style = MaterialTheme.typography.labelMedium,
                    color = textMuted,
                )
            }
            // Colour and text for the status come from two helpers fed the same status value, so
            // the chip's tint and label always follow the same status.
            val statusColor = teamMemberStatusColor(member.status)
            StatusChip(
                text = teamMemberStatusLabel(member.status),
                containerColor = statusColor.copy(alpha = 0.16f),
                contentColor = statusColor,
            )
        }
    }
}

/**
 * Details of one member with the removal entry. Removal is offered to the leader for anyone but
 * the leader; it only marks the member, the confirmation dialog does the rest.
 */
internal class TeamMemberPanelContent(
    private val member: TeamMemberUi,
    private val isLeader: Boolean,
    private val isMemberLeader: Boolean,
    private val account: DriverAccount,
    private val pendingRemovalMember: MutableState<TeamMemberUi?>,
) {
    /**
     * Leader and self checks are passed in already computed; this method only lays them out and,
     * at most, writes the member into pendingRemovalMember.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A leader always shows the leader label; otherwise the member's own role label is
                // used, or the plain member text when that label is blank.
                StatusChip(
                    text = if (isMemberLeader) "队长" else member.roleLabel.ifBlank { "队员" },
                    containerColor = brandPrimary.copy(alpha = 0.14f),
                    contentColor = brandPrimaryDeep,
                )
                val statusColor = teamMemberStatusColor(member.status)
                StatusChip(
                    text = teamMemberStatusLabel(member.status),
                    containerColor = statusColor.copy(alpha = 0.16f),
                    contentColor = statusColor,
                )
            }
            // Blank parts are dropped before joining, so an empty phone with city "Hangzhou" and
            // version "v2" gives "Hangzhou · v2", and all-blank parts give the no-contact
            // placeholder.
            Text(
                text = listOf(member.phoneNumber, member.cityName, member.appVersionLabel)
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
                    .ifBlank { "未留联系方式" },
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary,
            )
            Text(
                text = "今日完成 ${member.completedOrdersToday} 单 · 收入 ${formatTeamYuan(member.todayIncomeYuan)} 元 · 在线 ${member.onlineMinutesToday} 分钟",
                style = MaterialTheme.typography.bodySmall,
                color = textPrimary,
            )
            // Three conditions must hold: the viewer leads the team, the target is not the leader
            // by either rule, and the target is not the viewer's own driver id.
            if (isLeader && !isMemberLeader && member.driverId != account.driverId) {
                CompactActionButton(
                    label = "移出小队",
                    outlined = true,
                    onClick = { pendingRemovalMember.value = member },
                )
            }
        }
    }
}

/**
 * The card only adds the panel frame; the row content and its approve handling belong to
 * TeamPendingMemberRow.
 */
@Composable
internal fun TeamPendingCompactRow(
    member: TeamMemberUi,
    onApprovePendingMember: (Long, Boolean) -> Unit,
) {
    PanelCard {
        TeamPendingMemberRow(member, onApprovePendingMember).Content()
    }
}

@Composable
internal fun TeamPerformanceRangeSelector(
    activeRange: TeamPerformanceRange,
    onRangeSelected: (TeamPerformanceRange) -> Unit,
) {
    // Every range constant is listed and keyed by its name; the chip matching activeRange swaps
    // its container and content colours.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(TeamPerformanceRange.entries, key = { it.name }) { range ->
            val selected = range == activeRange
            StatusChip(
                text = range.label,
                containerColor = if (selected) brandPrimary else surfaceStrong,
                contentColor = if (selected) surfaceStrong else textPrimary,
                modifier = Modifier.clickable(onClick = TeamRangeSelectAction(onRangeSelected, range)),
            )
        }
    }
}

/**
 * The row shows name and today's orders and income in one line; the name takes the remaining width
 * so the figures stay right-aligned.
 */
@Composable
internal fun TeamPerformanceCompactRow(member: TeamMemberUi) {
    PanelCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = member.name,
                style = MaterialTheme.typography.titleSmall,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            Text(
                text = "${member.completedOrdersToday} 单 · ${formatTeamYuan(member.todayIncomeYuan)} 元",
                style = MaterialTheme.typography.labelLarge,
                color = brandPrimaryDeep,
            )
        }
    }
}

/**
 * Label and colour come from the caller, not from member.status, and the removal button appears
 * only when canRemove is true.
 */
@Composable
internal fun TeamMemberCard(
    member: TeamMemberUi,
    statusLabel: String,
    statusColor: Color,
    canRemove: Boolean,
    onRemove: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = member.name,
                    style = MaterialTheme.typography.titleMedium,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                StatusChip(text = statusLabel, containerColor = statusColor.copy(alpha = 0.16f), contentColor = statusColor)
            }
            // Blank role, phone or city are skipped; if all three are blank the line is an empty
            // string, as there is no placeholder here.
            Text(
                text = listOf(member.roleLabel, member.phoneNumber, member.cityName).filter { it.isNotBlank() }.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary,
            )
            Text(
                text = "今日 ${member.completedOrdersToday} 单 · ${formatTeamYuan(member.todayIncomeYuan)} 元",
                style = MaterialTheme.typography.bodySmall,
                color = textMuted,
            )
            if (canRemove) {
                CompactActionButton(label = "移出小队", outlined = true, onClick = onRemove)
            }
        }
    }
}

@Composable
internal fun PendingJoinRequestCard(
    joinRequest: TeamMemberUi,
    onApprove: (Boolean) -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text = joinRequest.name,
                style = MaterialTheme.typography.titleMedium,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            // The phone is replaced by the no-phone text before filtering, so this line always has
            // at least that part even when the city is blank.
            Text(
                text = listOf(joinRequest.phoneNumber.ifBlank { "未留手机号" }, joinRequest.cityName)
                    .filter { it.isNotBlank() }
                    .joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = textMuted,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Reject reports false and approve reports true through the same callback; the
                // card itself holds no state.
                CompactActionButton(label = "拒绝", modifier = Modifier.weight(1f), onClick = { onApprove(false) })
                CompactActionButton(label = "同意加入", modifier = Modifier.weight(1f), filled = true, onClick = { onApprove(true) })
            }
        }
    }
}

/** The bar is the member's share of the best income today; maxIncome is never zero. */
@Composable
internal fun MemberPerformanceCard(
    member: TeamMemberUi,
    maxIncome: Double,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(text = member.name, style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
                Text(
                    text = "${formatTeamYuan(member.todayIncomeYuan)} 元",
                    style = MaterialTheme.typography.titleSmall,
                    color = warningColor,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Progress is income divided by maxIncome, clamped to 0..1; income 30 against a best
            // of 120 fills a quarter of the bar, and any value above the maximum shows as full.
            LinearProgressIndicator(
                progress = { (member.todayIncomeYuan / maxIncome).toFloat().coerceIn(0f, 1f) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp),
                color = brandPrimary,
                trackColor = surfaceBase,
            )
            Text(
                text = "完成 ${member.completedOrdersToday} 单 · 在线 ${member.onlineMinutesToday} 分钟",
                style = MaterialTheme.typography.labelMedium,
                color = textMuted,
            )
        }
    }
}

@Composable
internal fun TeamRankingCard(item: TeamRankingItemUi) {
    PanelCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Ranks 1 to 3 are drawn in the warning colour, all lower ranks in the muted colour.
            Text(
                text = "${item.rank}",
                style = MaterialTheme.typography.headlineSmall,
                color = if (item.rank <= 3) warningColor else textMuted,
                fontWeight = FontWeight.Bold,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(text = item.teamName, style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
                // Only the city can be blank here, since the two count parts always carry text;
                // with a blank city, 12 orders and 4 drivers the line reads "完成 12 单 · 活跃 4 人".
                Text(
                    text = listOf(item.cityName, "完成 ${item.completedOrders} 单", "活跃 ${item.activeDrivers} 人")
                        .filter { it.isNotBlank() }
                        .joinToString(" · "),
                    style = MaterialTheme.typography.labelMedium,
                    color = textMuted,
                )
            }
            Text(text = "${item.score} 分", style = MaterialTheme.typography.titleSmall, color = brandPrimaryDeep)
        }
    }
}

/**
 * Always two decimals with the China locale, rounding half up, so 3.14159 gives "3.14", 12.5 gives
 * "12.50" and 0.0 gives "0.00".
 */
private fun formatTeamYuan(value: Double): String = String.format(Locale.CHINA, "%.2f", value)
