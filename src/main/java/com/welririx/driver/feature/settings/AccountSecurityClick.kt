/*
 * Makes a click handler that hands activePanelName and the account security navigation callback to
 * dismissPanelThen.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun AccountSecurityClick(
    onNavigateAccountSecurity: () -> Unit,
    activePanelName: MutableState<String?>
): () -> Unit {
    return { dismissPanelThen(activePanelName, onNavigateAccountSecurity) }
}
