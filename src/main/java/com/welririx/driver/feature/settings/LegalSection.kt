/*
 * Draws the legal rows for insurance terms, the user agreement and the privacy policy, with
 * dividers between them. The insurance row's handler only raises the shared showInsuranceTerms
 * flag, while the other two rows navigate through callbacks from the caller. All three handlers
 * come from factories that route through dismissPanelThen with activePanelName.
 */
package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.ui.theme.dividerColor

@Composable
fun LegalSection(
    activePanelName: MutableState<String?>,
    showInsuranceTerms: MutableState<Boolean>,
    onNavigateUserAgreement: () -> Unit,
    onNavigatePrivacyPolicy: () -> Unit,
) {
    SettingsEntryRow(
        title = "保险服务条款",
        value = "查看",
        icon = Icons.Outlined.Description,
        onClick = remember(activePanelName, showInsuranceTerms) {
            // The remember keys here are the two states rather than a callback, because this
            // handler only writes showInsuranceTerms.
            InsuranceTermsClick(
                showInsuranceTerms,
                activePanelName
            )
        },
    )
    HorizontalDivider(color = dividerColor)
    SettingsEntryRow(
        title = "用户协议",
        value = "查看",
        icon = Icons.Outlined.Description,
        onClick = remember(activePanelName, onNavigateUserAgreement) {
            // Keyed on onNavigateUserAgreement, so a new callback from the caller replaces the
            // remembered handler on the next composition.
            UserAgreementClick(
                onNavigateUserAgreement,
                activePanelName
            )
        },
    )
    HorizontalDivider(color = dividerColor)
    SettingsEntryRow(
        title = "隐私政策",
        value = "查看",
        icon = Icons.Outlined.Description,
        onClick = remember(activePanelName, onNavigatePrivacyPolicy) {
            PrivacyPolicyClick(
                onNavigatePrivacyPolicy,
                activePanelName
            )
        },
    )
}
