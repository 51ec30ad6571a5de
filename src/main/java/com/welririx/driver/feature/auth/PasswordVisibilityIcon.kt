/*
 * Returns composable content for the password visibility icon. The image and the accessibility
 * description both come from one state read, so they always match each other.
 */
package com.welririx.driver.feature.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.ui.theme.TextMuted

internal fun PasswordVisibilityIcon(
    passwordVisible: MutableState<Boolean>,
): @Composable () -> Unit = {
    Icon(
        imageVector = if (passwordVisible.value) {
            // When the password is visible, the crossed-out eye is shown.
            Icons.Outlined.VisibilityOff
        } else {
            // When the password is hidden, the open eye is shown.
            Icons.Outlined.Visibility
        },
        contentDescription = if (passwordVisible.value) "隐藏密码" else "显示密码",
        tint = TextMuted,
    )
}
