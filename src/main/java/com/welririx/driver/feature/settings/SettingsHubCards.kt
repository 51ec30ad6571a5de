/*
 * Two card composables for the settings hub: a read-only summary of the account and a grid of
 * panel tiles with a logout button under it. Both draw inside PanelCard and keep no state of their
 * own. Taps leave only through the callbacks they are given. The grid lays the tiles out two per
 * row in list order and reports the tapped tile's spec to onTileClick.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/** Account, version, the voice-broadcast switch and the document count at a glance. */
@Composable
internal fun SettingsSummaryCard(
    account: DriverAccount,
    appVersionLabel: String,
    voiceBroadcastEnabled: Boolean,
    documentCount: Int,
) {
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // ifBlank also catches whitespace-only names, so the title line falls back to a fixed
            // label instead of rendering empty.
            Text(
                text = account.displayName.ifBlank { "司机账户" },
                style = MaterialTheme.typography.titleLarge,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            // Same rule for the phone: an empty or whitespace-only number shows "--".
            Text(
                text = account.phoneNumber.ifBlank { "--" },
                style = MaterialTheme.typography.bodyMedium,
                color = textMuted,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusChip(text = "版本 $appVersionLabel", containerColor = surfaceStrong, contentColor = textPrimary)
                // Both the chip's text and its content colour follow the switch. The container
                // stays surfaceStrong in either state.
                StatusChip(
                    text = if (voiceBroadcastEnabled) "语音播报已开启" else "语音播报已关闭",
                    containerColor = surfaceStrong,
                    contentColor = if (voiceBroadcastEnabled) brandAccent else textMuted,
                )
                // The denominator is fixed at 4. The numerator is whatever documentCount the
                // caller passes, shown as given.
                StatusChip(text = "证件 $documentCount/4", containerColor = surfaceStrong, contentColor = textPrimary)
            }
        }
    }
}

/** Tiles two per row; a tap opens that tile's panel. Logout sits below the grid. */
@Composable
internal fun SettingsHubGridCard(
    tiles: List<SettingsHubTileSpec>,
    onLogoutClick: () -> Unit,
    onTileClick: (SettingsHubTileSpec) -> Unit,
) {
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // chunked(2) yields rows of two in list order, with only the final row possibly
            // shorter. For example, nine tiles give four full rows and a last row of one.
            tiles.chunked(2).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each tile takes weight 1f, so two tiles split the row evenly. Its background
                    // is the accent colour at 12% alpha, and its title uses the full accent
                    // colour.
                    row.forEach { tile ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(64.dp)
                                .background(tile.accentColor.copy(alpha = 0.12f), RoundedCornerShape(16.dp))
                                .clickable { onTileClick(tile) }
                                .padding(horizontal = 14.dp),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            Text(
                                text = tile.title,
                                color = tile.accentColor,
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                    // An odd last row keeps its tile at half width.
                    if (row.size == 1) {
                        // The empty box claims the second weight share and draws nothing.
                        Box(modifier = Modifier.weight(1f))
                    }
                }
            }
            // Logout is a separate full-width button under the grid, not one of the tiles. It only
            // forwards the tap to onLogoutClick.
            SecondaryActionButton(
                text = "退出登录",
                modifier = Modifier.fillMaxWidth(),
                onClick = onLogoutClick,
            )
        }
    }
}
