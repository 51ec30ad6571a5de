/*
 * Makes a click handler that passes activePanelName, plus an action setting showCancellationNotice
 * to true, to dismissPanelThen; that action is created anew on each click.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun CancellationNoticeClick(
    showCancellationNotice: MutableState<Boolean>,
    activePanelName: MutableState<String?>
): () -> Unit {
    return {
        dismissPanelThen(
            activePanelName,
            ShowCancellationNoticeAction(showCancellationNotice)
        )
    }
}
