package com.welririx.driver.feature.auth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welririx.driver.data.backend.DriverBackendAppUpgrade

/**
 * A null upgradeInfo is passed straight through, so StartupUpgradeCard alone decides what a
 * missing upgrade shows.
 */
internal class StartupUpgradeItem(
    private val upgradeInfo: DriverBackendAppUpgrade?,
    private val onOpenUpgradePackage: () -> Unit,
    private val onSkipOptionalUpgrade: () -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke() {
        StartupUpgradeCard(
            upgradeInfo = upgradeInfo,
            onOpenUpgradePackage = onOpenUpgradePackage,
            onSkipOptionalUpgrade = onSkipOptionalUpgrade,
        )
    }
}
