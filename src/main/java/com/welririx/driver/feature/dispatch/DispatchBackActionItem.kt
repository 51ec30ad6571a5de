/*
 * Renders the list's bottom button, whose label and effect depend on the tab: it exits on Assigned
 * and otherwise returns to Assigned.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.ui.components.PrimaryActionButton

internal class DispatchBackActionItem(
    private val currentTab: DispatchTab,
    private val onBack: () -> Unit,
    private val selectedTabState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PrimaryActionButton(
            text = if (currentTab == DispatchTab.Assigned) "继续听单" else "查看指派给我",
            onClick = remember(currentTab, onBack, selectedTabState) {
                BackOrSwitchTabAction(
                    currentTab = currentTab,
                    onBack = onBack,
                    selectedTabState = selectedTabState,
                )
            },
        )
    }
}
