/*
 * Lists two dialable support lines, customer service and the insurance report hotline, each as an
 * entry row. Both rows share pendingDialLineState and activePanelNameState, so a tap fills the
 * same pending-dial slot and goes through dismissPanelThen with the same panel state.
 */
package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welririx.driver.ui.theme.dividerColor

@Composable
internal fun SupportPhoneSection(
    activePanelNameState: MutableState<String?>,
    pendingDialLineState: MutableState<SupportPhoneLine?>,
) {
    // The shown number is a separate literal from the one CustomerServiceDialAction stores, so
    // changing it means editing both.
    SettingsEntryRow(
        title = "客服电话",
        subtitle = null,
        value = "13000000000",
        icon = Icons.Outlined.Call,
        onClick = CustomerServiceEntryAction(
            pendingDialLineState = pendingDialLineState,
            activePanelNameState = activePanelNameState,
        ),
    )
    HorizontalDivider(color = dividerColor)
    // Likewise, this value must match the number in InsuranceHotlineDialAction.
    SettingsEntryRow(
        title = "保险报案热线",
        subtitle = null,
        value = "400-0000000",
        icon = Icons.Outlined.Call,
        onClick = InsuranceHotlineEntryAction(
            pendingDialLineState = pendingDialLineState,
            activePanelNameState = activePanelNameState,
        ),
    )
}
