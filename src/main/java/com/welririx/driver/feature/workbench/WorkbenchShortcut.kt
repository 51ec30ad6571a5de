/*
 * Shortcut model with a label, an icon, a click callback and a badge count that defaults to zero.
 */
package com.welririx.driver.feature.workbench

import androidx.compose.ui.graphics.vector.ImageVector

internal data class WorkbenchShortcut(
    val label: String,
    val icon: ImageVector,
    val badgeCount: Int = 0,
    val onClick: () -> Unit,
)
