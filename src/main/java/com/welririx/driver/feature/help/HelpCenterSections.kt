/*
 * Builds the pieces of the help centre screen. These are a header with counts and contact buttons,
 * a scrolling row of category chips, a disclaimer line, an empty-list card, expandable question
 * cards and a footer that offers feedback or a call. The caller owns the selected category id and
 * one expandedQuestionId state that is shared by every question card. CategoryTabs resets that
 * state to null whenever a category is tapped, and QuestionRow both reads it and writes it. The
 * header and the footer each build their own dial handler from the context and the support phone,
 * and both disable the call button when the number is blank. questionKey joins the category id and
 * the question id into a single string.
 */
package com.welririx.driver.feature.help

import android.content.Context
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverHtmlText
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimary
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary

/** Question ids are only unique within a category, so the key carries both. */
internal fun HelpQuestionUi.questionKey(): String = "${categoryId}_$id"

/**
 * Shows the title with a refresh button, two count chips and the feedback and call buttons. The
 * first chip counts allQuestions. The second chip counts filteredQuestions and puts the selected
 * category's name in front of the count. When no entry in availableCategories has
 * selectedCategoryId, the name falls back to the all label. For example, selectedCategoryId 0 with
 * no category 0 and twelve filtered questions reads "全部 12".
 */
@Composable
internal fun HelpCenterHeader(
    filteredQuestions: List<HelpQuestionUi>,
    allQuestions: List<HelpQuestionUi>,
    availableCategories: List<HelpCategoryUi>,
    selectedCategoryId: Long,
    onRefresh: () -> Unit,
    onNavigateFeedback: () -> Unit,
    context: Context,
    supportPhone: String,
) {
    val selectedName = availableCategories.firstOrNull { it.id == selectedCategoryId }?.name ?: "全部"
    // remember is keyed on context and supportPhone, so recomposition reuses the same dial
    // handler. A new handler is built only when either key changes, which means a support number
    // that loads late still reaches the button.
    val onDial = remember(context, supportPhone) { DialSupportPhone(context, supportPhone) }
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(listOf(BrandAccent.copy(alpha = 0.18f), SurfaceStrong)),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) gives this text column only the width left over after the refresh
                // button is measured. A long description therefore wraps instead of pushing the
                // button out of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = "帮助中心",
                        style = MaterialTheme.typography.headlineSmall,
                        color = TextPrimary,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "常见问题按分类整理，点开问题即可查看解答。",
                        style = MaterialTheme.typography.bodySmall,
                        color = TextMuted,
                    )
                }
                CompactActionButton(label = "刷新", filled = true, onClick = onRefresh)
            }
            // The total chip ignores the category filter, so the two chips show the same number
            // only when the filter keeps every question.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusChip(
                    text = "问题 ${allQuestions.size}",
                    containerColor = BrandAccent.copy(alpha = 0.16f),
                    contentColor = BrandPrimaryDeep,
                )
                StatusChip(
                    text = "$selectedName ${filteredQuestions.size}",
                    containerColor = SurfaceBase,
                    contentColor = TextPrimary,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CompactActionButton(
                    label = "意见反馈",
                    modifier = Modifier.weight(1f),
                    onClick = onNavigateFeedback,
                )
                // No number configured means there is nothing to dial.
                CompactActionButton(
                    label = "联系客服",
                    modifier = Modifier.weight(1f),
                    enabled = supportPhone.isNotBlank(),
                    onClick = onDial,
                )
            }
        }
    }
}

/**
 * Draws one chip per category in a horizontally scrolling row. Chips are keyed by category id, so
 * categories must have distinct ids. The chip whose id equals selectedCategoryId swaps to the
 * brand colour with light text. A tap reports the id to onSelectCategory first and then clears the
 * shared expanded id.
 */
@Composable
internal fun CategoryTabs(
    categories: List<HelpCategoryUi>,
    selectedCategoryId: Long,
    onSelectCategory: (Long) -> Unit,
    expandedQuestionId: MutableState<Long?>,
) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(categories, key = { it.id }) { category ->
            val selected = category.id == selectedCategoryId
            StatusChip(
                text = category.name,
                containerColor = if (selected) BrandPrimary else SurfaceStrong,
                contentColor = if (selected) SurfaceStrong else TextPrimary,
                modifier = Modifier.clickable {
                    onSelectCategory(category.id)
                    // An answer opened under another category would not be in the new list.
                    expandedQuestionId.value = null
                },
            )
        }
    }
}

/**
 * A fixed disclaimer line with no inputs, drawn in muted text.
 */
@Composable
internal fun NoticePlaceholder() {
    Text(
        text = "以下解答仅供参考，具体以平台最新规则为准。",
        style = MaterialTheme.typography.labelMedium,
        color = TextMuted,
        modifier = Modifier.padding(horizontal = 4.dp),
    )
}

/**
 * A fixed card shown in place of the question list. It takes no input, so the caller decides when
 * the list counts as empty.
 */
@Composable
internal fun NoQuestionsMessage() {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = "暂无常见问题",
                style = MaterialTheme.typography.titleSmall,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "可以稍后刷新，或直接提交反馈、联系客服。",
                style = MaterialTheme.typography.bodySmall,
                color = TextMuted,
            )
        }
    }
}

/**
 * A question card that opens and closes its answer on tap. expanded is true when the shared id
 * equals question.id. A tap therefore writes null when this card is open and writes its own id
 * otherwise. With questions 5 and 7, tapping 5 stores 5. Tapping 7 then stores 7, so card 5 reads
 * false and collapses. Tapping 7 again stores null.
 */
@Composable
internal fun QuestionRow(
    question: HelpQuestionUi,
    expandedQuestionId: MutableState<Long?>,
) {
    val expanded = expandedQuestionId.value == question.id
    // One id is held for the whole list, so opening this question closes any other.
    PanelCard(
        modifier = Modifier.clickable {
            expandedQuestionId.value = if (expanded) null else question.id
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = question.title,
                    style = MaterialTheme.typography.titleSmall,
                    color = TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // The trailing label switches between its collapse and view wording as expanded
                // changes. Its start padding keeps it clear of the title, which takes the rest of
                // the row through weight(1f).
                Text(
                    text = if (expanded) "收起" else "查看",
                    style = MaterialTheme.typography.labelMedium,
                    color = BrandPrimaryDeep,
                    modifier = Modifier.padding(start = 12.dp),
                )
            }
            if (expanded) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(SurfaceBase, RoundedCornerShape(14.dp))
                        .padding(12.dp),
                ) {
                    // A blank contentHtml is replaced with a plain no-answer text, so an opened
                    // card never shows an empty box.
                    DriverHtmlText(
                        html = question.contentHtml.ifBlank { "暂无解答" },
                        color = TextPrimary,
                        fontSizeSp = 14f,
                    )
                }
                // The category and time line appears only when createdAtLabel has text.
                // categoryName is printed as it is, even when it is blank.
                if (question.createdAtLabel.isNotBlank()) {
                    Text(
                        text = "${question.categoryName} · ${question.createdAtLabel}",
                        style = MaterialTheme.typography.labelSmall,
                        color = TextMuted,
                    )
                }
            }
        }
    }
}

/**
 * The closing card offers feedback or a call. The subtitle mentions supportPhone only when the
 * number has text, and the call button is disabled when it is blank, the same as in the header.
 * The dial handler is remembered here as well, keyed on context and number, so the header and the
 * footer each hold their own handler.
 */
@Composable
internal fun FeedbackFooter(
    onNavigateFeedback: () -> Unit,
    context: Context,
    supportPhone: String,
) {
    val onDial = remember(context, supportPhone) { DialSupportPhone(context, supportPhone) }
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SectionHeader(
                title = "没有找到答案？",
                subtitle = if (supportPhone.isBlank()) "可以提交反馈，我们会尽快处理。" else "可以提交反馈，或拨打客服电话 $supportPhone。",
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CompactActionButton(
                    label = "提交反馈",
                    modifier = Modifier.weight(1f),
                    filled = true,
                    onClick = onNavigateFeedback,
                )
                CompactActionButton(
                    label = "拨打客服",
                    modifier = Modifier.weight(1f),
                    enabled = supportPhone.isNotBlank(),
                    onClick = onDial,
                )
            }
        }
    }
}
