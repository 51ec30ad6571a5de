/*
 * Loads help categories and then their questions from a backend session, the same way the help
 * route does, and renders HelpCenterScreen with them. It checks that choosing a category filters
 * the question list and that tapping a question opens its answer and tapping again folds it. The
 * tall 400 by 1800 dp screen means nothing needs scrolling.
 */
package com.welririx.driver.feature.help

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welririx.driver.data.backend.toHelpCategoryUi
import com.welririx.driver.data.backend.toHelpQuestionUi
import com.welririx.driver.feature.MoneyBackendSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class HelpCenterScreenTest {
    @get:Rule
    val composeRule = createComposeRule()

    private val backend = MoneyBackendSession()

    @After
    fun stopBackend() = backend.close()

    @Test
    fun aQuestionOfAnotherCategoryIsOpened() {
        val account = backend.register("13800000401")
        // Loaded as the help route does: the categories, then each category's questions.
        val categories = runBlocking { backend.repository.fetchProblemCategories(account) }
        val questions = runBlocking {
            // flatMap keeps the categories in the backend's order, with each category's questions
            // following the previous category's, so one list holds every question for the screen
            // to filter.
            categories.flatMap { category -> backend.repository.fetchProblems(account, category.id) }
        }.map { it.toHelpQuestionUi() }
        composeRule.setContent {
            HelpCenterScreen(
                categories = categories.map { it.toHelpCategoryUi() },
                questions = questions,
                supportPhone = "4000000000",
                onRefresh = {},
                onNavigateFeedback = {},
            )
        }

        // The first category is selected, so only its question is listed.
        composeRule.onNodeWithText("如何完成实名认证？").assertExists()
        composeRule.onNodeWithText("提现多久到账？").assertDoesNotExist()

        // Switching the category hides the first category's question before the other question is
        // opened.
        composeRule.onNodeWithText("钱包与提现").performClick()
        composeRule.onNodeWithText("如何完成实名认证？").assertDoesNotExist()
        composeRule.onNodeWithText("提现多久到账？").performClick()
        // The answer opens under the question; tapping again folds it.
        composeRule.onNodeWithText("收起").assertExists()
        // The opened answer shows the category name followed by " · ", which is matched as part of
        // a longer text.
        composeRule.onNodeWithText("钱包与提现 · ", substring = true).assertExists()
        composeRule.onNodeWithText("提现多久到账？").performClick()
        composeRule.onNodeWithText("收起").assertDoesNotExist()
    }
}
