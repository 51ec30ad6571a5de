/*
 * Renders the settings hub grid card as one lazy list item. The logout button raises the shared
 * logout-confirm flag, and each tile stores its panel's name as the active panel.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 设置入口卡片 — 以卡片网格方式聚合设置项，点击后进入对应子面板 */
internal class HubGridContent(
    private val hubTiles: List<SettingsHubTileSpec>,
    private val showLogoutConfirm: MutableState<Boolean>,
    private val activePanelName: MutableState<String?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Copying the fields into locals lets the click lambdas capture the state holders directly
        // rather than this instance.
        val hubTiles = hubTiles
        val showLogoutConfirm = showLogoutConfirm
        val activePanelName = activePanelName

        SettingsHubGridCard(
            tiles = hubTiles,
            onLogoutClick = { showLogoutConfirm.value = true },
            onTileClick = { tile -> activePanelName.value = tile.panel.name },
        )
    }
}
