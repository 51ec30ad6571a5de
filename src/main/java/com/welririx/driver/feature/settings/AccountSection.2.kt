package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.theme.dividerColor

/**
 * Read-only rows for the signed-in account. A blank display name or phone number shows a
 * placeholder label instead of an empty value.
 */
internal class AccountSection(
    private val account: DriverAccount,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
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
