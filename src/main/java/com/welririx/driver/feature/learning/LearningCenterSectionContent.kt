/*
 * Renders a section header and a horizontally scrolling row of chips that filter learning
 * resources by content type. The caller owns the selection and expansion state, and this code only
 * reads and writes it. Selection value 0 means the "all" chip, and any other value is a type's
 * backendValue. Every chip tap sets the selection and collapses any expanded resource.
 */
package com.welririx.driver.feature.learning

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.LearningContentType
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textPrimary

@Composable
internal fun LearningCenterSectionContent(
    typeSummaries: List<Pair<LearningContentType, Int>>,
    resources: List<LearningResourceUi>,
    selectedType: MutableIntState,
    expandedResourceId: MutableState<Long?>,
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        SectionHeader(
            title = "资料分类",
            subtitle = "按视频、音频、图片和文档查看。",
        )
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The leading "all" chip counts the whole resources list it was given, not the sum of
            // the per-type counts.
            item {
                StatusChip(
                    text = "全部 ${resources.size}",
                    containerColor = if (selectedType.intValue == 0) brandPrimary else surfaceBase,
                    contentColor = if (selectedType.intValue == 0) surfaceStrong else textPrimary,
                    modifier = Modifier.clickable {
                        // Clearing the expanded id on a filter change collapses any open item, so
                        // no item stays expanded under the new filter.
                        selectedType.intValue = 0
                        expandedResourceId.value = null
                    },
                )
            }
            // Keys come from backendValue, so each type may appear only once in typeSummaries,
            // because Compose rejects duplicate keys in a lazy list.
            items(
                items = typeSummaries,
                key = { (type, _) -> type.backendValue },
            ) { (type, count) ->
                StatusChip(
                    text = "${type.label} $count",
                    containerColor = if (selectedType.intValue == type.backendValue) brandPrimary else surfaceBase,
                    contentColor = if (selectedType.intValue == type.backendValue) surfaceStrong else textPrimary,
                    modifier = Modifier.clickable {
                        selectedType.intValue = type.backendValue
                        expandedResourceId.value = null
                    },
                )
            }
        }
    }
}
