/*
 * Wraps the visibility icon in an IconButton whose click flips the shared state, so the icon
 * recomposes. The remember keyed on that state reuses one click lambda.
 */
package com.welririx.driver.feature.auth

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun PasswordVisibilityToggleButton(
    passwordVisible: MutableState<Boolean>,
): @Composable () -> Unit = {
    IconButton(
        onClick = remember(passwordVisible) { TogglePasswordVisibility(passwordVisible) },
    ) {
        // Invoked immediately because the icon function returns a lambda.
        PasswordVisibilityIcon(passwordVisible)()
    }
}
