/*
 * Builds the pieces of the learning centre screen: a header with refresh and feedback buttons, a
 * row of type chips with counts, a section label, an empty state and expandable resource cards.
 * The selected type is an Int owned by the caller. A value of 0 means all, and any other value is
 * the backendValue of a LearningContentType. LearningTypeSummaryRow only reports taps through
 * onSelectType. LearningResourceCard does not hold its own expanded flag either. It passes
 * expanded down to ResourceCardContent and reports taps through onToggle, so the caller decides
 * which cards are open.
 */
package com.welririx.driver.feature.learning

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.LearningContentType
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverHtmlText
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * A header card painted with a gradient that runs from a faded accent into the strong surface,
 * drawn in 20dp rounded corners. The refresh and feedback buttons split the row equally through
 * weight(1f), and the filled refresh button is the primary action.
 */
@Composable
internal fun LearningRefreshHeader(
    onRefresh: () -> Unit,
    onOpenFeedback: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(listOf(brandAccent.copy(alpha = 0.18f), surfaceStrong)),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = "学习中心",
                style = MaterialTheme.typography.headlineSmall,
                color = textPrimary,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "平台整理的接单、服务和安全资料，点开卡片查看详情。",
                style = MaterialTheme.typography.bodySmall,
                color = textMuted,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CompactActionButton(
                    label = "刷新",
                    modifier = Modifier.weight(1f),
                    filled = true,
                    onClick = onRefresh,
                )
                CompactActionButton(
                    label = "意见反馈",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenFeedback,
                )
            }
        }
    }
}

/**
 * The "all" chip selects 0; each type chip selects its backend value, which is what the screen
 * filters on.
 */
@Composable
internal fun LearningTypeSummaryRow(
    summaries: List<Pair<LearningContentType, Int>>,
    selectedType: Int,
    onSelectType: (Int) -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SectionHeader(title = "资料分类", subtitle = "按视频、音频、图片和文档查看。")
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    // The count on the all chip is the sum of every summary's count. For example,
                    // video 3 and document 5 give 8. With no summaries, sumOf returns 0 and the
                    // chip reads 0. This chip has no key and is always placed first.
                    StatusChip(
                        text = "全部 ${summaries.sumOf { it.second }}",
                        containerColor = if (selectedType == 0) brandPrimary else surfaceBase,
                        contentColor = if (selectedType == 0) surfaceStrong else textPrimary,
                        modifier = Modifier.clickable { onSelectType(0) },
                    )
                }
                // LazyRow needs distinct keys, so each summary must carry a type with its own
                // backendValue. A chip reads as selected when selectedType equals its
                // backendValue, and a tap reports that same value. A list that never contains the
                // selected value leaves only the all chip highlighted if selectedType is 0, and no
                // chip highlighted otherwise.
                items(summaries, key = { (type, _) -> type.backendValue }) { (type, count) ->
                    val selected = selectedType == type.backendValue
                    StatusChip(
                        text = "${type.label} $count",
                        containerColor = if (selected) brandPrimary else surfaceBase,
                        contentColor = if (selected) surfaceStrong else textPrimary,
                        modifier = Modifier.clickable { onSelectType(type.backendValue) },
                    )
                }
            }
        }
    }
}

/**
 * A fixed header that tells the user to open a card for its summary and then use the open button
 * for the full resource.
 */
@Composable
internal fun LearningSectionLabel() {
    SectionHeader(
        title = "学习资料",
        subtitle = "点开卡片查看简介，再点“打开资料”查看全文或播放。",
        modifier = Modifier.padding(horizontal = 4.dp),
    )
}

/**
 * The empty state for the resource list. Its text is fixed and takes no inputs, so the caller
 * decides when to show it.
 */
@Composable
internal fun LearningEmptyState() {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = "暂无学习资料",
                style = MaterialTheme.typography.titleSmall,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "当前分类下还没有资料，可以切换分类或稍后刷新。",
                style = MaterialTheme.typography.bodySmall,
                color = textMuted,
            )
        }
    }
}

/**
 * Tapping anywhere on the card calls onToggle. The open button is added under the content only
 * while expanded. The button's padding leaves out the top because ResourceCardContent already pads
 * 16dp on every side.
 */
@Composable
internal fun LearningResourceCard(
    resource: LearningResourceUi,
    expanded: Boolean,
    onToggle: () -> Unit,
    onOpen: () -> Unit,
) {
    PanelCard(modifier = Modifier.clickable(onClick = onToggle)) {
        Column {
            ResourceCardContent(expanded, resource)
            // Opening is a separate action, so reading the summary never starts a download or video.
            if (expanded) {
                CompactActionButton(
                    label = "打开资料",
                    filled = true,
                    onClick = onOpen,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                )
            }
        }
    }
}

/**
 * Lays out a type chip beside the title, then a line of metadata and, while expanded, the HTML
 * body. Collapsed, the title is held to one line. Expanded, maxLines is Int.MAX_VALUE, so it wraps
 * as far as it needs.
 */
@Composable
internal fun ResourceCardContent(
    expanded: Boolean,
    ui: LearningResourceUi,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // learningTypeColor picks the chip colour from the resource's type alone.
            StatusChip(text = ui.type.label, containerColor = learningTypeColor(ui.type))
            Text(
                text = ui.title,
                style = MaterialTheme.typography.titleSmall,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                maxLines = if (expanded) Int.MAX_VALUE else 1,
                modifier = Modifier.weight(1f),
            )
        }
        // Blank parts (no extension or size for videos, for example) are dropped before joining.
        Text(
            text = listOf(
                ui.createdAtLabel,
                ui.extension.uppercase(),
                ui.fileSizeLabel,
                "浏览 ${ui.browseCount}",
            ).filter { it.isNotBlank() }.joinToString(" · "),
            style = MaterialTheme.typography.labelMedium,
            color = textMuted,
        )
        // The body panel is shown only when the card is expanded and contentHtml has text. A blank
        // body therefore adds nothing, and there is no placeholder text here, unlike the help
        // answers.
        if (expanded && ui.contentHtml.isNotBlank()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceBase, RoundedCornerShape(14.dp))
                    .padding(12.dp),
            ) {
                DriverHtmlText(
                    html = ui.contentHtml,
                    color = textPrimary,
                    fontSizeSp = 14f,
                )
            }
        }
    }
}
