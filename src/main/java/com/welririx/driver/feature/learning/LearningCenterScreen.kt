/*
 * Renders a scrollable learning center that filters resources by content type and lets one card at
 * a time expand. The selected type and expanded card id live in saveable state. The filtered list
 * and per-type counts are derived from the incoming resources, and refresh, feedback and open
 * actions go back to the caller.
 */
package com.welririx.driver.feature.learning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.LearningContentType
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.infoColor
import com.welririx.driver.ui.theme.surfaceBase

@Composable
fun LearningCenterScreen(
    resources: List<LearningResourceUi>,
    onRefresh: () -> Unit,
    onOpenFeedback: () -> Unit,
    onOpenResource: (LearningResourceUi) -> Unit,
) {
    // Compared against each resource type's backendValue; rememberSaveable keeps it across
    // configuration changes.
    var selectedType by rememberSaveable { mutableIntStateOf(0) }
    // A single nullable id means at most one card is expanded; null means none.
    var expandedResourceId by rememberSaveable { mutableStateOf<Long?>(null) }
    // A selected type of 0 shows every resource.
    val filteredResources = remember(resources, selectedType) {
        if (selectedType == 0) resources else resources.filter { it.type.backendValue == selectedType }
    }
    val typeSummaries = remember(resources) {
        // Counts span the unfiltered list with one pair per LearningContentType entry, so a type
        // with no resources still appears with 0.
        LearningContentType.entries.map { type -> type to resources.count { it.type == type } }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item { LearningRefreshHeader(onRefresh = onRefresh, onOpenFeedback = onOpenFeedback) }
        item {
            // Changing the type clears the expanded id, so a card hidden by the new filter does
            // not stay marked expanded.
            LearningTypeSummaryRow(
                summaries = typeSummaries,
                selectedType = selectedType,
                onSelectType = {
                    selectedType = it
                    expandedResourceId = null
                },
            )
        }
        item { LearningSectionLabel() }
        if (filteredResources.isEmpty()) item { LearningEmptyState() }
        // Id keys keep item state stable when the list is refiltered and must be unique. Tapping
        // the expanded card collapses it; tapping another card moves the expansion there.
        items(filteredResources, key = { it.id }) { resource ->
            LearningResourceCard(
                resource = resource,
                expanded = expandedResourceId == resource.id,
                onToggle = { expandedResourceId = if (expandedResourceId == resource.id) null else resource.id },
                onOpen = { onOpenResource(resource) },
            )
        }
    }
}

/**
 * The when covers every enum entry, so a new content type needs a branch here.
 */
internal fun learningTypeColor(type: LearningContentType): androidx.compose.ui.graphics.Color =
    when (type) {
        LearningContentType.Video -> brandPrimary
        LearningContentType.Audio -> infoColor
        LearningContentType.Image -> brandAccent
        LearningContentType.Document -> surfaceBase
    }
