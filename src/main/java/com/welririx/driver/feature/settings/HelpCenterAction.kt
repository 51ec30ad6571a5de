/*
 * Wraps the help center navigation callback in dismissPanelThen with the active panel state.
 * remember is keyed on both inputs, so a new panel state or callback yields a new lambda.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun HelpCenterAction(
    onNavigateHelpCenter: () -> Unit,
    activePanelNameState: MutableState<String?>,
): () -> Unit {
    return remember(activePanelNameState, onNavigateHelpCenter) {
        {
            dismissPanelThen(
                panel = activePanelNameState,
                action = onNavigateHelpCenter,
            )
        }
    }
}
