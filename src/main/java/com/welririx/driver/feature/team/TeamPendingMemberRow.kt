/*
 * Draws one pending join request: the member's name, their phone number or a fallback label, and
 * two equal-width reject and accept buttons. Both buttons call the same onApprovePendingMember
 * callback and differ only in the approval flag, false for reject and true for accept. Each
 * handler is an action object held by remember, so it is reused across recompositions.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

internal class TeamPendingMemberRow(
    private val member: TeamMemberUi,
    private val onApprovePendingMember: (Long, Boolean) -> Unit,
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text = member.name,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            // ifBlank treats whitespace-only numbers the same as empty ones, so both show the
            // fallback label.
            Text(
                text = member.phoneNumber.ifBlank { "未留手机号" },
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
            // weight(1f) on both buttons splits the row width evenly between reject and accept.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                SecondaryActionButton(
                    text = "拒绝",
                    modifier = Modifier.weight(1f),
                    onClick = remember(member, onApprovePendingMember) {
                        RejectPendingMemberAction(member, onApprovePendingMember)
                    },
                )
                CompactActionButton(
                    text = "同意加入",
                    modifier = Modifier.weight(1f),
                    outlined = true,
                    onClick = remember(member, onApprovePendingMember) {
                        AcceptPendingMemberAction(member, onApprovePendingMember)
                    },
                )
            }
        }
    }
}
