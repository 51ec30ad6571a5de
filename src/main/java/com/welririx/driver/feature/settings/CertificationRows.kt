/*
 * Renders three certification settings rows separated by dividers: a clickable status entry, a
 * static document count and the emergency contact. The entry's badge tone follows the
 * certification status. Its click goes through NavigateCertificationProfile, which shares the
 * activePanelName state with the other settings handlers.
 */
package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.theme.DividerColor

internal class CertificationRows(
    private val account: DriverAccount,
    private val documentCount: Int,
    private val activePanelName: MutableState<String?>,
    private val onNavigateCertificationProfile: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SettingsEntryRow(
            title = "实名认证与证件",
            value = "${account.certificationProfile.status.label} · $documentCount/4",
            icon = Icons.Outlined.Badge,
            tone = when (account.certificationProfile.status) {
                CertificationStatus.Approved -> SettingsBadgeTone.Success
                CertificationStatus.Unverified -> SettingsBadgeTone.Danger
                CertificationStatus.Rejected -> SettingsBadgeTone.Danger
                CertificationStatus.Pending -> SettingsBadgeTone.Accent
            },
            onClick = remember(activePanelName, onNavigateCertificationProfile) {
                NavigateCertificationProfile(onNavigateCertificationProfile, activePanelName)
            },
        )
        HorizontalDivider(color = DividerColor)
        SettingsStaticRow(
            title = "证件上传",
            value = "$documentCount/4",
            icon = Icons.Outlined.Description,
        )
        HorizontalDivider(color = DividerColor)
        SettingsStaticRow(
            title = "紧急联系人",
            value = account.certificationProfile.emergencyContact.takeIf { it.isNotBlank() } ?: "--",
            icon = Icons.Outlined.Call,
        )
    }
}
