/*
 * Draws the confirm-password visibility icon from the current value of the visibility state it is
 * given. It does not change that state.
 */
package com.welririx.driver.feature.security

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.ui.theme.TextMuted

private class ConfirmPasswordVisibilityIcon(
    private val confirmPasswordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The icon and its label read the same state, so they always agree. When the state is
        // visible, the icon shows VisibilityOff (the action of hiding); when hidden, it shows
        // Visibility.
        Icon(
            if (isConfirmPasswordVisible(confirmPasswordVisible)) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
            contentDescription = if (isConfirmPasswordVisible(confirmPasswordVisible)) "隐藏确认密码" else "显示确认密码",
            tint = TextMuted,
        )
    }
}
