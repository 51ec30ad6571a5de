/*
 * Renders the account identity rows: a clickable login phone entry, then static driver ID and city
 * rows, separated by dividers. Clicking the phone entry builds a DismissPanelThenOpenPhoneEditor
 * over the shared activePanelName and showPhoneEditor states, so other parts of the settings
 * screen read the same state.
 */
package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.theme.DividerColor

internal class PhoneSettingsRows(
    private val account: DriverAccount,
    private val activePanelName: MutableState<String?>,
    private val showPhoneEditor: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A blank phone number shows the bind prompt instead, and the row stays clickable in both
        // cases.
        val phone = account.phoneNumber.takeIf { it.isNotBlank() } ?: "去绑定"
        SettingsEntryRow(
            title = "登录手机号",
            value = phone,
            icon = Icons.Outlined.PhoneAndroid,
            tone = SettingsBadgeTone.Accent,
            onClick = remember(activePanelName, showPhoneEditor) {
                DismissPanelThenOpenPhoneEditor(showPhoneEditor, activePanelName)
            },
        )
        HorizontalDivider(color = DividerColor)
        SettingsStaticRow(
            title = "司机编号",
            value = account.driverId?.toString() ?: "--",
            icon = Icons.Outlined.Badge,
        )
        HorizontalDivider(color = DividerColor)
        SettingsStaticRow(
            title = "当前城市",
            value = account.cityName.takeIf { it.isNotBlank() } ?: "--",
            icon = Icons.Outlined.VerifiedUser,
        )
    }
}
