/*
 * Draws two entry rows, help and support and the learning center, with a divider between them.
 * Each row builds its click lambda inline rather than through a factory, and that lambda passes
 * activePanelName with the row's navigation callback to dismissPanelThen.
 */
package com.welririx.driver.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.ui.theme.dividerColor

@Composable
fun HelpAndLearningSection(
    activePanelName: MutableState<String?>,
    onNavigateHelpCenter: () -> Unit,
    onNavigateLearningCenter: () -> Unit,
) {
    SettingsEntryRow(
        title = "帮助与支持",
        value = "进入",
        icon = Icons.AutoMirrored.Outlined.HelpOutline,
        onClick = remember(activePanelName, onNavigateHelpCenter) {
            { dismissPanelThen(activePanelName, onNavigateHelpCenter) }
        },
    )
    HorizontalDivider(color = dividerColor)
    SettingsEntryRow(
        title = "学习中心",
        value = "进入",
        icon = Icons.AutoMirrored.Outlined.MenuBook,
        onClick = remember(activePanelName, onNavigateLearningCenter) {
            { dismissPanelThen(activePanelName, onNavigateLearningCenter) }
        },
    )
}
