/*
 * Builds the account part of a settings screen in two forms. The AccountSection function draws two
 * tappable rows, one for changing the password and one for cancelling the account. Each row's
 * click handler comes from a factory that routes the action through dismissPanelThen along with
 * the shared activePanelName state. The AccountSection class holds a DriverAccount and, when
 * invoked as a composable, draws two read-only rows for the account name and phone number, falling
 * back to defaults when either is blank.
 */
package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.Password
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.theme.dividerColor

@Composable
fun AccountSection(
    activePanelName: MutableState<String?>,
    onNavigateAccountSecurity: () -> Unit,
    accountCancellationSubmitting: Boolean,
    showCancellationNotice: MutableState<Boolean>,
) {
    SettingsEntryRow(
        title = "修改密码",
        value = "去修改",
        icon = Icons.Outlined.Password,
        badgeTone = SettingsBadgeTone.Accent,
        onClick = remember(activePanelName, onNavigateAccountSecurity) {
            // Because remember is keyed on activePanelName and onNavigateAccountSecurity, the
            // handler is rebuilt only when one of them changes, so other recompositions pass
            // SettingsEntryRow the same lambda.
            AccountSecurityClick(
                onNavigateAccountSecurity,
                activePanelName
            )
        },
    )
    HorizontalDivider(color = dividerColor)
    // The row value follows accountCancellationSubmitting: true shows 处理中 and false shows 提交,
    // while the click handler below is the same in both cases.
    val cancelValue = if (accountCancellationSubmitting) "处理中" else "提交"
    SettingsEntryRow(
        title = "注销账号",
        value = cancelValue,
        icon = Icons.AutoMirrored.Outlined.Logout,
        badgeTone = SettingsBadgeTone.Danger,
        onClick = remember(activePanelName, showCancellationNotice) {
            CancellationNoticeClick(
                showCancellationNotice,
                activePanelName
            )
        },
    )
}

/**
 * Unlike the function of the same name, this type is itself a composable lambda, so an instance
 * can be called as a content block; it draws only static rows and takes no click state.
 */
internal class AccountSection(
    private val account: DriverAccount,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // ifBlank treats empty and whitespace-only text alike, so a displayName of "  " shows
        // 司机账户, and a blank phoneNumber below shows --.
        val account = account

        // 当前登录账户
        SettingsStaticRow(
            title = "当前账号",
            value = account.displayName.ifBlank { "司机账户" },
            icon = Icons.Outlined.VerifiedUser,
            tone = SettingsBadgeTone.Accent,
        )
        HorizontalDivider(color = dividerColor)
        // 登录手机号
        SettingsStaticRow(
            title = "登录手机号",
            value = account.phoneNumber.ifBlank { "--" },
            icon = Icons.Outlined.PhoneAndroid,
        )
    }
}
