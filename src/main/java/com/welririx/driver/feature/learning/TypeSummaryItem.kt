/*
 * Wraps the learning-centre section in a panel card as a lazy-list item. It passes on the type
 * summaries, the resource list and the two shared state holders. Changes the section makes to them
 * are seen by anything holding the same objects.
 */
package com.welririx.driver.feature.learning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.LearningContentType
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.ui.components.PanelCard

// Header item of the list: a panel summarising the resource types.
internal class TypeSummaryItem(
    private val typeSummaries: List<Pair<LearningContentType, Int>>,
    private val resources: List<LearningResourceUi>,
    private val selectedType: MutableIntState,
    private val expandedResourceId: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ): Unit = PanelCard {
        // The holders themselves are passed, not their values, so the section can read and change
        // selection and expansion.
        LearningCenterSectionContent(typeSummaries, resources, selectedType, expandedResourceId)
    }
}
