/*
 * Lists team members under a summary header and lets a leader remove members after a confirmation
 * dialog. The caller passes leader status in as isLeader, and the member awaiting confirmation is
 * kept in local state. Confirming reports the member's memberId to onRemoveMember only when it is
 * non-null, and clears the state either way.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview

@Composable
fun TeamMembersScreen(
    overview: TeamOverview,
    members: List<TeamMemberUi>,
    isLeader: Boolean,
    onRemoveMember: (Long) -> Unit,
) {
    // A null value means no dialog is shown. Setting a member from a row's remove button opens
    // ConfirmMemberRemoval for that member.
    var pendingRemovalMember by remember { mutableStateOf<TeamMemberUi?>(null) }

    pendingRemovalMember?.let { member ->
        ConfirmMemberRemoval(
            member = member,
            onDismiss = { pendingRemovalMember = null },
            onConfirm = {
                member.memberId?.let(onRemoveMember)
                pendingRemovalMember = null
            },
        )
    }

    // Members are keyed by id and phone number without deduplication, so each combination must
    // appear only once. LazyColumn rejects duplicate keys.
    LazyColumn {
        /**
         * 说明：展示团队概览和当前司机角色信息。
         */
        item {
            // The leader subtitle adds a removal note, and both variants show
            // overview.onlineCount.
            TeamSummaryCard(
                "队员 ${overview.memberCount} 人",
                if (isLeader) {
                    "在线 ${overview.onlineCount} 人 · 你可移除普通队员"
                } else {
                    "在线 ${overview.onlineCount} 人"
                },
            )
        }
        // Members without a member id fall back to their driver id.
        items(members, key = { member -> "${member.memberId ?: member.driverId}_${member.phoneNumber}" }) { member ->
            Row {
                Text(member.nickname)
                // The button depends only on isLeader, with no driver id check, so a leader sees
                // it on every row, including their own.
                if (isLeader) {
                    TextButton(onClick = { pendingRemovalMember = member }) {
                        Text("移除")
                    }
                }
            }
        }
    }
}

/**
 * 说明：确认移除成员。
 */
@Composable
private fun ConfirmMemberRemoval(
    member: TeamMemberUi,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The dialog only reports choices: outside taps and cancel both call onDismiss, and the caller
    // decides what confirming changes.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("移除团队成员") },
        text = {
            Text(
                text = "确认将 ${member.nickname} 从团队中移除吗？",
                lineHeight = 22.sp,
            )
        },
        confirmButton = {
            Button(onClick = onConfirm) {
                Text("确认移除")
            }
        },
        dismissButton = {
            OutlinedButton(onClick = onDismiss) {
                Text("取消")
            }
        },
    )
}
