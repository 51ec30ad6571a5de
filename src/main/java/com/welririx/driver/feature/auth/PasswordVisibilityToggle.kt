/*
 * Draws an icon button that flips a shared password-visibility state. The icon and its spoken
 * label follow the current state, so the hide icon shows while the password is visible.
 */
package com.welririx.driver.feature.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.ui.theme.TextMuted

internal class PasswordVisibilityToggle(
    private val passwordVisible: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on the state object, so the same click lambda is reused across recompositions
        // until a different state object is passed in.
        val onClick: () -> Unit = remember(passwordVisible) { { passwordVisible.value = !passwordVisible.value } }
        IconButton(onClick = onClick) {
            Icon(
                imageVector = if (passwordVisible.value) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                contentDescription = if (passwordVisible.value) "隐藏密码" else "显示密码",
                tint = TextMuted,
            )
        }
    }
}
