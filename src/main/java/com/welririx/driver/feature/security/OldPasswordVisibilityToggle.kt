/*
 * Renders a clickable eye icon that flips the old-password visibility state passed in. The icon
 * and its accessibility label are recomputed from that same state whenever it recomposes.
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

private class OldPasswordVisibilityToggle(
    private val oldPasswordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { setOldPasswordVisible(oldPasswordVisible, !isOldPasswordVisible(oldPasswordVisible)) },
        ) {
            // While the state is visible, the icon is VisibilityOff (offering to hide); otherwise
            // it is Visibility (offering to show).
            Icon(
                if (isOldPasswordVisible(oldPasswordVisible)) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                contentDescription = if (isOldPasswordVisible(oldPasswordVisible)) "隐藏旧密码" else "显示旧密码",
                tint = TextMuted,
            )
        }
    }
}
