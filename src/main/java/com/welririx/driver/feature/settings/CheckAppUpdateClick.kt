/*
 * Makes a click handler that passes activePanelName and onCheckAppUpdate to dismissPanelThen each
 * time it runs.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun CheckAppUpdateClick(
    onCheckAppUpdate: () -> Unit,
    activePanelName: MutableState<String?>
): () -> Unit {
    return { dismissPanelThen(activePanelName, onCheckAppUpdate) }
}
