/*
 * Renders a settings section with a static row for the installed version and a clickable
 * online-update row, separated by a divider. Clicking the update row first clears the shared
 * active panel name and then calls the supplied update-check callback.
 */
package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.ui.theme.dividerColor

internal class AppVersionSection(
    private val appVersionLabel: String,
    private val appUpdateActionLabel: String,
    private val activePanelName: MutableState<String?>,
    private val onCheckAppUpdate: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SettingsStaticRow(
            title = "当前安装版本",
            value = appVersionLabel,
            icon = Icons.Outlined.PhoneAndroid,
        )
        HorizontalDivider(color = dividerColor)
        // Because of the order inside onClick, the panel name is already null by the time
        // onCheckAppUpdate runs.
        SettingsEntryRow(
            title = "在线更新",
            subtitle = appUpdateActionLabel,
            icon = Icons.Outlined.PhoneAndroid,
            tone = SettingsBadgeTone.Accent,
            onClick = { activePanelName.value = null; onCheckAppUpdate() },
        )
    }
}
