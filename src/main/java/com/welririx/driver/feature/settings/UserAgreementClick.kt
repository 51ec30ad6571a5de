/*
 * Makes a click handler that passes activePanelName and onNavigateUserAgreement to
 * dismissPanelThen each time it is called.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun UserAgreementClick(
    onNavigateUserAgreement: () -> Unit,
    activePanelName: MutableState<String?>
): () -> Unit {
    return { dismissPanelThen(activePanelName, onNavigateUserAgreement) }
}
