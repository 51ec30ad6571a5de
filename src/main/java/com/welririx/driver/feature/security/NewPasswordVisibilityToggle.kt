/*
 * Renders a clickable eye icon that flips the new-password visibility state held in the given
 * MutableState. The icon and its accessibility label are rebuilt from that same state on each
 * recomposition.
 */
package com.welririx.driver.feature.security

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.ui.theme.TextMuted

private class NewPasswordVisibilityToggle(
    private val newPasswordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { setNewPasswordVisible(newPasswordVisible, !isNewPasswordVisible(newPasswordVisible)) },
        ) {
            // The icon shows what a click will do, not the current state.
            Icon(
                if (isNewPasswordVisible(newPasswordVisible)) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                contentDescription = if (isNewPasswordVisible(newPasswordVisible)) "隐藏新密码" else "显示新密码",
                tint = TextMuted,
            )
        }
    }
}
