/*
 * Makes a click handler that passes activePanelName and onNavigatePrivacyPolicy to
 * dismissPanelThen each time it runs.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun PrivacyPolicyClick(
    onNavigatePrivacyPolicy: () -> Unit,
    activePanelName: MutableState<String?>
): () -> Unit {
    return { dismissPanelThen(activePanelName, onNavigatePrivacyPolicy) }
}
