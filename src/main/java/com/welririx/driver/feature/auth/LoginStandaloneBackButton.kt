/*
 * Draws an icon-only back button whose tap calls onBack directly. The arrow is auto-mirrored, so
 * it flips in right-to-left layouts, and "Back" is the description that accessibility services
 * announce.
 */
package com.welririx.driver.feature.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class LoginStandaloneBackButton(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
            )
        }
    }
}
