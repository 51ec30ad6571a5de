package com.welririx.driver.feature.learning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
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
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The panel gets the state holders themselves, not their values, so it can change the selected
     * type or expanded card that the list reads.
     */
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ): Unit = PanelCard {
        TypeSummaryPanelContent(typeSummaries, resources, selectedType, expandedResourceId)
    }
}
