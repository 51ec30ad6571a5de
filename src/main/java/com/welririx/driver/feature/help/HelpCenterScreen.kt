/*
 * Builds a scrolling help screen of questions filtered by category, with a header, category tabs,
 * a notice, the question rows and a feedback footer. The categories shown are those with at least
 * one question, or else ones taken from the questions themselves. The selected category and
 * expanded question ids are saveable state. The selection filters the list, and both ids go to the
 * tabs, while only the expanded id reaches each row.
 */
package com.welririx.driver.feature.help

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi

@Composable
fun HelpCenterScreen(
    categories: List<HelpCategoryUi>,
    questions: List<HelpQuestionUi>,
    supportPhone: String,
    onRefresh: () -> Unit,
    onNavigateFeedback: () -> Unit,
) {
    val context = LocalContext.current
    // This is recomputed only when either list changes, and it keeps the given order of the
    // categories. For example, categories A and B with questions only in B give [B].
    val availableCategories = remember(categories, questions) {
        val listed = categories.filter { cat -> questions.any { it.categoryId == cat.id } }
        if (listed.isEmpty()) {
            // Fall back to categories derived from the questions themselves
            questions.map { HelpCategoryUi(it.categoryId, it.categoryName) }.distinctBy { it.id }
        } else {
            listed
        }
    }
    // Because this is keyed on availableCategories, a changed category set resets the selection to
    // the first category, or to -1 when there is none.
    var selectedCategoryId by rememberSaveable(availableCategories) {
        mutableLongStateOf(availableCategories.firstOrNull()?.id ?: -1L)
    }
    // Holds a single id that the tabs and every row share.
    val expandedQuestionId = rememberSaveable { mutableStateOf<Long?>(null) }
    val filteredQuestions = remember(questions, selectedCategoryId) {
        // A non-positive id means no category filter
        if (selectedCategoryId <= 0L) {
            questions
        } else {
            questions.filter { it.categoryId == selectedCategoryId }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            HelpCenterHeader(
                filteredQuestions = filteredQuestions,
                allQuestions = questions,
                availableCategories = availableCategories,
                selectedCategoryId = selectedCategoryId,
                onRefresh = onRefresh,
                onNavigateFeedback = onNavigateFeedback,
                context = context,
                supportPhone = supportPhone,
            )
        }

        if (availableCategories.isNotEmpty()) {
            item {
                CategoryTabs(
                    availableCategories,
                    selectedCategoryId,
                    { selectedCategoryId = it },
                    expandedQuestionId,
                )
            }
        }

        item { NoticePlaceholder() }

        // The empty message is added below the header and tabs rather than replacing them.
        if (filteredQuestions.isEmpty()) {
            item { NoQuestionsMessage() }
        }

        // Stable keys let LazyColumn keep each row's state across filter changes. Duplicate keys
        // make it throw, so questionKey() must be unique within the filtered list.
        items(
            count = filteredQuestions.size,
            key = { index -> filteredQuestions[index].questionKey() },
        ) { index ->
            QuestionRow(filteredQuestions[index], expandedQuestionId)
        }

        item { FeedbackFooter(onNavigateFeedback, context, supportPhone) }
    }
}
