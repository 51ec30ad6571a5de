/*
 * Renders four team subpages (members, pending join requests, performance and ranking). Each is a
 * LazyColumn whose first item is a TeamSummaryCard header, followed by an empty-state card when
 * the input list is empty and then one card per deduplicated entry. Each list is deduplicated with
 * distinctBy on the same string its LazyColumn key is built from, minus a per-screen prefix, so
 * the keys in a list never collide. User actions leave through callbacks: a removal waits for a
 * confirmation dialog held in local state, and approvals and removals are reported only when the
 * entry has a memberId.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welririx.driver.R
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.theme.infoColor
import com.welririx.driver.ui.theme.successColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.warningColor

@Composable
fun TeamMembersScreen(
    account: DriverAccount,
    overview: TeamOverview,
    members: List<TeamMemberUi>,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onDismissFeedback: () -> Unit,
    onRemoveMember: (Long) -> Unit,
) {
    // Leader status comes from comparing the overview's leaderId with the signed-in driver's id.
    // It picks the header subtitle and decides whether any member card offers removal.
    val isLeader = overview.leaderId == account.driverId
    // Holds the member awaiting confirmation, and null means no dialog is shown. remember keeps it
    // across recompositions but not after this screen leaves the composition.
    var pendingRemovalMember by remember { mutableStateOf<TeamMemberUi?>(null) }

    // The caller owns the feedback text and error flag and clears them through onDismissFeedback.
    TeamFeedbackDialog(feedbackMessage, feedbackIsError, onDismissFeedback)

    // Confirming reports the member's memberId, or nothing when it is null, and clears the state
    // in either case. Cancel and dismissing outside the dialog only clear it.
    pendingRemovalMember?.let { member ->
        AlertDialog(
            onDismissRequest = { pendingRemovalMember = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        member.memberId?.let(onRemoveMember)
                        pendingRemovalMember = null
                    },
                ) {
                    Text(stringResource(id = R.string.team_member_remove_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingRemovalMember = null }) {
                    Text(stringResource(id = R.string.common_cancel))
                }
            },
            title = { Text(stringResource(id = R.string.team_member_remove_title)) },
            text = { Text("确认将 ${member.name} 移出当前小队吗？") },
        )
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            TeamMembersHeader(overview = overview, isLeader = isLeader)
        }
        // The empty card is added alongside the items call, not instead of it. With an empty list,
        // items adds nothing, so only the header and this card appear.
        if (members.isEmpty()) {
            item {
                EmptyMembersItem()
            }
        }
        // The same member may appear more than once; keep the first entry per id and phone number
        val uniqueMembers = members.distinctBy { "${it.memberId ?: it.driverId}_${it.phoneNumber}" }
        // teamMemberKey builds the same id_phone string as the distinctBy above, prefixed with
        // member_, so every key is unique after deduplication. For example, a null memberId with
        // driverId 7 gives a key starting member_7_ followed by the phone number.
        items(uniqueMembers, key = { teamMemberKey(it) }) { member ->
            memberItem(
                member = member,
                account = account,
                isLeader = isLeader,
                onRequestRemove = { pendingRemovalMember = member },
            )
        }
    }
}

@Composable
fun TeamPendingMembersScreen(
    pendingMembers: List<TeamMemberUi>,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onDismissFeedback: () -> Unit,
    onApprovePendingMember: (Long, Boolean) -> Unit,
) {
    TeamFeedbackDialog(feedbackMessage, feedbackIsError, onDismissFeedback)

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            // The header counts the raw list size before deduplication. The members header instead
            // shows overview.memberCount.
            PendingMembersHeader(pendingMembers = pendingMembers)
        }
        if (pendingMembers.isEmpty()) {
            item {
                EmptyPendingItem()
            }
        }
        // Uses the same string as pendingMemberKey without its prefix, which keeps the LazyColumn
        // keys unique.
        val uniqueMembers = pendingMembers.distinctBy { "${it.memberId ?: it.driverId}_${it.phoneNumber}" }
        items(uniqueMembers, key = { pendingMemberKey(it) }) { joinRequest ->
            pendingMemberItem(
                joinRequest = joinRequest,
                onApprovePendingMember = onApprovePendingMember,
            )
        }
    }
}

@Composable
fun TeamPerformanceScreen(
    overview: TeamOverview,
    members: List<TeamMemberUi>,
) {
    // Highest income first, then most orders, then by name
    val sortedMembers = remember(members) {
        // Deduplication here uses name instead of phone number, matching performanceKey.
        // remember(members) recomputes the sorted list only when members changes by equality.
        members.distinctBy { "${it.memberId ?: it.driverId}_${it.name}" }.sortedWith(
            compareByDescending<TeamMemberUi> { it.todayIncomeYuan }
                .thenByDescending { it.completedOrdersToday }
                .thenBy { it.name },
        )
    }
    // Fall back to the overview totals when the members report nothing
    val totalIncome = sortedMembers.sumOf { it.todayIncomeYuan }.takeIf { it > 0.0 } ?: overview.incomeTodayYuan
    val totalOrders = sortedMembers.sumOf { it.completedOrdersToday }.takeIf { it > 0 } ?: overview.completedOrdersToday

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            PerformanceHeader(totalIncome = totalIncome, totalOrders = totalOrders)
        }
        if (sortedMembers.isEmpty()) {
            item {
                EmptyPerformanceItem()
            }
        }
        // Each card receives the whole sorted list so it can measure the member against the
        // highest income.
        items(sortedMembers, key = { performanceKey(it) }) { member ->
            performanceItem(member = member, members = sortedMembers)
        }
    }
}

@Composable
fun TeamRankingScreen(
    overview: TeamOverview,
    ranking: List<TeamRankingItemUi>,
) {
    // This is null when the team is absent from the ranking, and the header then shows "-".
    val currentRank = ranking.firstOrNull { it.teamId == overview.teamId }?.rank

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            RankingHeader(currentRank = currentRank)
        }
        if (ranking.isEmpty()) {
            item {
                EmptyRankingItem()
            }
        }
        // Entries are deduplicated by rank and team name, so two teams with the same name at
        // different ranks both remain.
        val uniqueRanking = ranking.distinctBy { "${it.rank}_${it.teamName}" }
        items(uniqueRanking, key = { rankingKey(it) }) { item ->
            rankingItem(item = item)
        }
    }
}

@Composable
private fun memberItem(
    member: TeamMemberUi,
    account: DriverAccount,
    isLeader: Boolean,
    onRequestRemove: () -> Unit,
) {
    // Removal is offered only to the leader, and never on the leader's own card.
    TeamMemberCard(
        member = member,
        statusLabel = teamMemberStatusLabel(member.status),
        statusColor = teamMemberStatusColor(member.status),
        canRemove = isLeader && member.driverId != account.driverId,
        onRemove = onRequestRemove,
    )
}

@Composable
private fun pendingMemberItem(
    joinRequest: TeamMemberUi,
    onApprovePendingMember: (Long, Boolean) -> Unit,
) {
    // Approval is reported by memberId, the join request's own id; a request without one can't be answered.
    PendingJoinRequestCard(
        joinRequest = joinRequest,
        onApprove = { approved ->
            joinRequest.memberId?.let { onApprovePendingMember(it, approved) }
        },
    )
}

@Composable
private fun performanceItem(
    member: TeamMemberUi,
    members: List<TeamMemberUi>,
) {
    // maxOf throws on an empty list, but this function is only called from items over the same
    // list, which holds at least the current member. For example, incomes of 80.0 and 40.0 give a
    // maxIncome of 80.0, and all-zero incomes give 1.0.
    MemberPerformanceCard(
        member = member,
        maxIncome = members.maxOf { it.todayIncomeYuan }.takeIf { it > 0.0 } ?: 1.0,
    )
}

@Composable
private fun rankingItem(item: TeamRankingItemUi) {
    TeamRankingCard(item = item)
}

@Composable
private fun TeamMembersHeader(
    overview: TeamOverview,
    isLeader: Boolean,
) {
    // The subtitle resource is chosen by role, while the title always shows overview.memberCount.
    val subtitleRes = if (isLeader) {
        R.string.team_members_subtitle_leader
    } else {
        R.string.team_members_subtitle_member
    }
    TeamSummaryCard(
        title = "${overview.memberCount} 人",
        subtitle = stringResource(id = subtitleRes),
    )
}

@Composable
private fun PendingMembersHeader(pendingMembers: List<TeamMemberUi>) {
    TeamSummaryCard(
        title = "${pendingMembers.size} 条",
        subtitle = stringResource(id = R.string.team_members_pending_subtitle),
    )
}

@Composable
private fun PerformanceHeader(
    totalIncome: Double,
    totalOrders: Int,
) {
    TeamSummaryCard(
        title = "${"%.2f".format(totalIncome)} 元 / $totalOrders 单",
        subtitle = stringResource(id = R.string.team_performance_subtitle),
    )
}

@Composable
private fun RankingHeader(currentRank: Int?) {
    TeamSummaryCard(
        title = currentRank?.let { "第 $it 名" } ?: "-",
        subtitle = stringResource(id = R.string.team_ranking_subtitle),
    )
}

@Composable
private fun EmptyMembersItem() {
    TeamEmptyCard(text = stringResource(id = R.string.team_members_empty))
}

@Composable
private fun EmptyPerformanceItem() {
    TeamEmptyCard(text = stringResource(id = R.string.team_performance_empty))
}

@Composable
private fun EmptyPendingItem() {
    TeamEmptyCard(text = stringResource(id = R.string.team_members_pending_empty))
}

@Composable
private fun EmptyRankingItem() {
    TeamEmptyCard(text = stringResource(id = R.string.team_ranking_empty))
}

/**
 * Each key builder must match its screen's distinctBy string after the prefix, because that match
 * is what keeps keys unique within one LazyColumn.
 */
private fun teamMemberKey(member: TeamMemberUi): String {
    return "member_${member.memberId ?: member.driverId}_${member.phoneNumber}"
}

private fun pendingMemberKey(member: TeamMemberUi): String {
    return "pending_${member.memberId ?: member.driverId}_${member.phoneNumber}"
}

private fun performanceKey(member: TeamMemberUi): String {
    return "performance_${member.memberId ?: member.driverId}_${member.name}"
}

private fun rankingKey(item: TeamRankingItemUi): String {
    return "ranking_${item.rank}_${item.teamName}"
}

@Composable
internal fun TeamSummaryCard(
    title: String,
    subtitle: String,
) {
    PanelCard {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            SectionHeader(title = title, subtitle = subtitle)
        }
    }
}

@Composable
private fun TeamEmptyCard(text: String) {
    PanelCard {
        Text(
            text = text,
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodySmall,
            color = textMuted,
        )
    }
}

/**
 * The when has no else branch, so it covers all four DriverWorkStatus values. A new status fails
 * compilation until both this function and the color mapping handle it.
 */
internal fun teamMemberStatusLabel(status: DriverWorkStatus): String = when (status) {
    DriverWorkStatus.Offline -> "离线"
    DriverWorkStatus.OnDuty -> "出车中"
    DriverWorkStatus.Listening -> "听单中"
    DriverWorkStatus.Busy -> "服务中"
}

internal fun teamMemberStatusColor(status: DriverWorkStatus): Color = when (status) {
    // Offline and OnDuty share infoColor, so only the label tells them apart.
    DriverWorkStatus.Offline -> infoColor
    DriverWorkStatus.OnDuty -> infoColor
    DriverWorkStatus.Listening -> successColor
    DriverWorkStatus.Busy -> warningColor
}
