package com.welririx.driver.navigation

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.welririx.driver.MainActivity
import com.welririx.driver.app.buildDraftBillingTemplate
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.smsCodeFor
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Pricing templates as the app offers them: from the sign-in, the drawer's pricing page adds two
 * templates, makes the first the one in use, edits the second and deletes it, each step landing
 * on the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ThwDriverAppPricingTest {
    private val phone = "13800005151"
    private lateinit var repository: LegacyDriverBackendRepository

    /** Started before the activity, so the app's first backend call already goes to it. */
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        lateinit var server: DriverBackendStubServer

        override fun before() {
            server = DriverBackendStubServer.start(0)
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
            runBlocking {
                repository.registerDriverAccount(
                    phone = phone,
                    password = "secret123",
                    smsCode = server.smsCodeFor(phone),
                    fallbackTemplates = defaultBillingTemplates(),
                    fallbackOperationSettings = defaultDriverOperationSettings(),
                )
            }
        }

        override fun after() {
            System.clearProperty("driver.api.baseUrl")
            server.stop()
        }
    }

    /** Effects run on the main thread as on a device, so pages navigate after a backend call. */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule(MainActivity::class.java, effectContext = Dispatchers.Main)

    @Test
    fun templateAddedSelectedEditedAndDeleted() {
        composeRule.onNodeWithText("同意并继续").performClick()
        composeRule.onNodeWithText("手机号").performTextInput(phone)
        composeRule.onNodeWithText("密码").performTextInput("secret123")
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("登录").performClick()
        waitForText("开始听单")
        composeRule.onNodeWithContentDescription("打开菜单").performClick()
        composeRule.waitForIdle()
        composeRule.onNode(hasText("计费设置") and hasClickAction()).performClick()
        waitForText("计费模板")

        // Added: a mileage and a time template, each a draft saved from its detail page; the
        // backend holds both and the one saved last is in use.
        val mileage = addTemplate(BillingTemplateMode.Mileage)
        val time = addTemplate(BillingTemplateMode.Time)
        val added = backendSession()
        assertEquals(listOf(mileage, time).sorted(), added.pricingTemplates.map { it.name }.sorted())
        val timeId = added.pricingTemplates.single { it.name == time }.id
        val mileageId = added.pricingTemplates.single { it.name == mileage }.id
        assertEquals(timeId, added.selectedPricingTemplateId)

        // Selected: the mileage template is made the one in use.
        composeRule.onNodeWithText(mileage).performClick()
        composeRule.onNodeWithText("设为当前模板").performClick()
        waitForText("当前使用：$mileage")
        composeRule.waitUntil(conditionDescription = "selection on the backend", timeoutMillis = 10_000) {
            backendSession().selectedPricingTemplateId == mileageId
        }

        // Edited: the voice prompt saved with the time template is switched. The backend updates
        // the same template (no second one) and the saved template is in use again.
        composeRule.onNodeWithText(time).performClick()
        composeRule.onNodeWithText("编辑").performClick()
        waitForText("保存修改")
        val voiceWasOn = voiceSwitchIsOn()
        voiceSwitch().performClick()
        scrollAndClick("保存修改")
        waitForText("当前使用：$time")
        val afterEdit = backendSession()
        assertEquals(listOf(timeId), afterEdit.pricingTemplates.filter { it.name == time }.map { it.id })
        assertEquals(timeId, afterEdit.selectedPricingTemplateId)
        composeRule.onNodeWithText(time).performClick()
        composeRule.onNodeWithText("编辑").performClick()
        waitForText("保存修改")
        assertEquals(!voiceWasOn, voiceSwitchIsOn())

        // Deleted: from its detail page after the confirmation; the mileage template is left.
        scrollAndClick("删除模板")
        composeRule.onNodeWithText("删除").performClick()
        waitForText("新增模板")
        waitForText("当前使用：$mileage")
        assertTrue(composeRule.onAllNodesWithText(time).fetchSemanticsNodes().isEmpty())
        val afterDelete = backendSession()
        assertEquals(listOf(mileageId), afterDelete.pricingTemplates.map { it.id })
        assertEquals(mileageId, afterDelete.selectedPricingTemplateId)
    }

    /** Through the list's add sheet and the draft's detail page; returns the draft's name. */
    private fun addTemplate(mode: BillingTemplateMode): String {
        composeRule.onNodeWithText("新增模板").performClick()
        composeRule.onNodeWithText(mode.label).performClick()
        waitForText("保存新模板")
        val name = buildDraftBillingTemplate(source = defaultBillingTemplates().first(), mode = mode).name
        scrollAndClick("保存新模板")
        waitForText("当前使用：$name")
        return name
    }

    private fun voiceSwitch() = composeRule.onNode(hasScrollToIndexAction())
        .performScrollToNode(hasText("语音播报"))
        // The service card's two switch lines share one parent: the recording switch, then the
        // voice one.
        .let { composeRule.onAllNodes(isToggleable() and hasAnySibling(hasText("语音播报")))[1] }

    private fun voiceSwitchIsOn(): Boolean =
        voiceSwitch().fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == ToggleableState.On

    private fun backendSession(): DriverBootstrapPayload = runBlocking {
        val session = repository.loginWithPassword(
            phone = phone,
            password = "secret123",
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        )
        repository.hydrateSession(
            account = session.account,
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        )
    }

    private fun scrollAndClick(text: String) {
        composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        composeRule.onNodeWithText(text).performClick()
    }

    private fun waitForText(text: String) {
        composeRule.waitUntil(conditionDescription = "「$text」 shown", timeoutMillis = 10_000) {
            composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
