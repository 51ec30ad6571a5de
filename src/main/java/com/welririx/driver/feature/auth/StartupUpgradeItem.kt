package com.welririx.driver.feature.auth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welririx.driver.data.backend.DriverBackendAppUpgrade

/**
 * A null upgradeInfo shows no card: the item returns before StartupUpgradeCard, which needs an
 * upgrade.
 */
internal class StartupUpgradeItem(
    private val upgradeInfo: DriverBackendAppUpgrade?,
    private val onOpenUpgradePackage: () -> Unit,
    private val onSkipOptionalUpgrade: () -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke() {
        StartupUpgradeCard(
            upgrade = upgradeInfo ?: return,
            onOpenUpgradePackage = onOpenUpgradePackage,
            onSkipOptionalUpgrade = onSkipOptionalUpgrade,
        )
    }
}
