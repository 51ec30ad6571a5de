/*
 * Produces the remembered click handler for the customer service row. It passes the active panel
 * state and a CustomerServiceDialAction to dismissPanelThen, and SupportPhoneSection uses the
 * result as that row's onClick.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun CustomerServiceEntryAction(
    pendingDialLineState: MutableState<SupportPhoneLine?>,
    activePanelNameState: MutableState<String?>,
): () -> Unit {
    return remember(activePanelNameState) {
        {
            dismissPanelThen(
                panel = activePanelNameState,
                action = CustomerServiceDialAction(pendingDialLineState = pendingDialLineState),
            )
        }
    }
}
