/*
 * Draws the lazy-list item at an index as a clickable card whose expansion follows a shared
 * expanded-id state. Clicks go through a remembered ResourceClickAction that writes to that state.
 */
package com.welririx.driver.feature.learning

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.ui.components.PanelCard

// One clickable resource card per list item.
class ResourceItemContent(
    private val items: List<LearningResourceUi>,
    private val expandedResourceId: MutableState<Long?>,
    private val onOpenResource: (LearningResourceUi) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ): Unit {
        val ui = items[index]
        // Reading the state here recomposes this item when the id changes. A null id expands no
        // card.
        val expanded = expandedResourceId.value == ui.id
        // Keying on expanded rebuilds the action after each switch, so its captured flag matches
        // what is shown.
        val onClick = remember(expanded, expandedResourceId, ui, onOpenResource) {
            ResourceClickAction(expanded, ui, onOpenResource, expandedResourceId)
        }
        PanelCard(modifier = Modifier.clickable(onClick = onClick)) {
            // The same expanded flag drives both the content and the click.
            ResourceCardContent(expanded, ui)
        }
    }
}
