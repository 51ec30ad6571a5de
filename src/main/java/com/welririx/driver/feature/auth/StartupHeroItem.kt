/*
 * Lazy-list item that passes the splash image URL, the version label and the loading flag straight
 * to StartupHeroCard, and renames isForceUpgrade to hasBlockingUpgrade.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class StartupHeroItem(
    private val splashImageUrl: String,
    private val currentVersionLabel: String,
    private val isLoading: Boolean,
    private val isForceUpgrade: Boolean,
) {
    @Composable
    fun LazyItemScope.invoke() {
        StartupHeroCard(
            splashImageUrl = splashImageUrl,
            currentVersionLabel = currentVersionLabel,
            isLoading = isLoading,
            hasBlockingUpgrade = isForceUpgrade,
        )
    }
}
