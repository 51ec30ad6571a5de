/*
 * Describes one settings hub tile: its panel, title and accent colour.
 */
package com.welririx.driver.feature.settings

import androidx.compose.ui.graphics.Color

internal data class SettingsHubTileSpec(
    val panel: SettingsHubPanel,
    val title: String,
    val accentColor: Color,
)
