/*
 * Drives the feedback form and its history against a backend session, with the test itself playing
 * the support route. The submit callback sends the text built by feedbackContent through the
 * repository and then sets the success message. Opening the history fetches the records before it
 * switches screens. feedbackContent trims each part, turns a blank category into "普通问题" and puts
 * the detail on its own line after its tag. The flags held in mutableStateOf make the composition
 * swap between form and history and redraw the message. Each backend call runs synchronously
 * inside its callback, so the data is in place before the next assertion.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.feature.MoneyBackendSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The screen is 400 by 1800 dp and the test never scrolls, so every field, chip and history row it
 * looks for must fit in that height.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class FeedbackScreenTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * Created together with the test class instance and closed after each test.
     */
    private val backend = MoneyBackendSession()

    @After
    fun stopBackend() = backend.close()

    /** The tagged text the support route sends, which the history parses back into its parts. */
    private fun feedbackContent(submission: DriverFeedbackSubmission): String =
        "【类型】${submission.category.trim().ifBlank { "普通问题" }}\n【标题】${submission.title.trim()}\n【详情】\n${submission.content.trim()}"

    @Test
    fun aFeedbackIsRefusedWithoutDetailThenSentAndSeenInItsHistory() {
        val account = backend.register("13800000601")
        // Counts calls of onSubmitFeedback, which the form makes only after its own checks pass.
        var submissions = 0
        var feedback by mutableStateOf<String?>(null)
        var showHistory by mutableStateOf(false)
        var records by mutableStateOf(emptyList<DriverBackendFeedbackRecord>())
        composeRule.setContent {
            if (showHistory) {
                FeedbackHistoryScreen(
                    records = records,
                    loading = false,
                    onRefreshHistory = { records = runBlocking { backend.repository.fetchFeedbackRecords(account) } },
                )
            } else {
                FeedbackScreen(
                    submitting = false,
                    feedbackMessage = feedback,
                    feedbackIsError = false,
                    onDismissFeedback = { feedback = null },
                    onOpenHistory = {
                        records = runBlocking { backend.repository.fetchFeedbackRecords(account) }
                        showHistory = true
                    },
                    onSubmitFeedback = { submission ->
                        submissions++
                        runBlocking { backend.repository.submitFeedback(account, feedbackContent(submission)) }
                        feedback = "反馈已提交，后台回复后会直接显示在系统反馈记录里。"
                    },
                )
            }
        }

        // The first text field takes the title and the second takes the detail, going by their
        // order in the form.
        val fields = composeRule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("等待页地图不刷新")
        // Without the detail the form only points at what is missing.
        composeRule.onNodeWithText("提交反馈").performClick()
        // The form rejects the empty detail by itself and shows its own message without calling
        // onSubmitFeedback.
        composeRule.onNodeWithText("请填写具体内容。").assertExists()
        assertEquals(0, submissions)

        fields[1].performTextInput("接驾后地图停在起点，返回再进入才更新。")
        // Chooses the category chip; the history later shows this category, parsed back from the
        // "【类型】" tag.
        composeRule.onNodeWithText("保险问题").performClick()
        composeRule.onNodeWithText("提交反馈").performClick()
        composeRule.onNodeWithText("提交成功").assertExists()
        // Dismisses the success message through onDismissFeedback, which sets feedback back to
        // null.
        composeRule.onNodeWithText("知道了").performClick()
        assertEquals(1, submissions)

        composeRule.onNodeWithText("查看记录").performClick()
        composeRule.onNodeWithText("共 1 条反馈记录").assertExists()
        composeRule.onNodeWithText("等待页地图不刷新").assertExists()
        composeRule.onNodeWithText("保险问题").assertExists()
        composeRule.onNodeWithText("接驾后地图停在起点，返回再进入才更新。").assertExists()
        // A new record carries the pending status and has no platform reply section, since nothing
        // has answered it yet.
        composeRule.onNodeWithText("待处理").assertExists()
        assertTrue(composeRule.onAllNodesWithText("平台回复").fetchSemanticsNodes().isEmpty())
    }
}
