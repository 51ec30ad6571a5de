/*
 * Shows the pricing settings entry row only for accounts that pass canOpenPricingSettings. The row
 * has an accent-toned value badge and gets its click handler from PricingSettingsAction.
 */
package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SettingsInputComponent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.canOpenPricingSettings

@Composable
internal fun PricingSettingsSection(
    account: DriverAccount,
    activePanelNameState: MutableState<String?>,
    onNavigatePricingSettings: () -> Unit,
) {
    // When the check fails, nothing is emitted and PricingSettingsAction is not called, so no
    // remembered lambda exists for that composition.
    if (account.canOpenPricingSettings()) {
        SettingsEntryRow(
            title = "计费设置",
            subtitle = null,
            value = "去设置",
            icon = Icons.Outlined.SettingsInputComponent,
            valueTone = SettingsBadgeTone.Accent,
            onClick = PricingSettingsAction(
                onNavigatePricingSettings = onNavigatePricingSettings,
                activePanelNameState = activePanelNameState,
            ),
        )
    }
}
