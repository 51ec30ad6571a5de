/*
 * Drives the pricing screens through one swappable composable slot and does each backend step by
 * hand. A screen only reports a PricingSettingsSubmission, a chosen template or a delete tap
 * through its callback. The test then makes the matching repository call and reads the result back
 * with hydrate. Each test gets its own server, whose URL reaches the repository through a system
 * property set before the repository is built. Screens are switched by assigning page, either
 * directly or through showDetail, which empties the page first.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.buildDraftBillingTemplate
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.smsCodeFor
import com.welririx.driver.pricing.domain.BillingPeriodRule
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Pricing templates through the pricing screens and the app's repository, against the backend
 * stand-in: a template added from a mileage draft, edited, made the current one and deleted; and a
 * template that leaves part of the day uncovered refused by the detail screen's own check.
 */
@RunWith(RobolectricTestRunner::class)
class PricingTemplateFlowTest {
    /**
     * Hosts composables without an activity; its content is set once in startBackend and after
     * that changes only through page.
     */
    @get:Rule
    val compose = createComposeRule()

    private lateinit var backend: DriverBackendStubServer
    private lateinit var repository: LegacyDriverBackendRepository
    /**
     * The current screen, or null for none. The content set in startBackend invokes whatever
     * lambda is here, so assigning a new one swaps screens within the single setContent the rule
     * allows per test.
     */
    private val page = mutableStateOf<(@Composable () -> Unit)?>(null)

    @Before
    fun startBackend() {
        // A fresh server for each test; its address is read from baseUrl() rather than written
        // into the test.
        backend = DriverBackendStubServer.start(0)
        // Must come before the repository is built on the next line, which is handed
        // DriverEnvironmentProvider.current() at that moment.
        System.setProperty("driver.api.baseUrl", backend.baseUrl())
        repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
        // Shows nothing until a test assigns page, because page starts as null.
        compose.setContent { page.value?.invoke() }
    }

    @After
    fun stopBackend() {
        // The property lives for the whole JVM, so it is cleared to keep later tests from seeing
        // this stopped server's URL.
        System.clearProperty("driver.api.baseUrl")
        backend.stop()
    }

    @Test
    fun templateIsAddedEditedSelectedAndDeleted() {
        // Registers and then logs in, so the account, settings and templates all come from the
        // login payload.
        val session = signIn("13800004001")
        val account = session.account
        val settings = session.operationSettings
        val source = session.pricingTemplates.first()

        // Added: two templates from mileage drafts, the second with its own start fare.
        val first = saveNewTemplate(account, buildDraftBillingTemplate(source = source, templateId = "tpl_first", mode = BillingTemplateMode.Mileage), name = "日间模板", baseFare = "18")
        val second = saveNewTemplate(account, buildDraftBillingTemplate(source = source, templateId = "tpl_second", mode = BillingTemplateMode.Mileage), name = "夜间模板", baseFare = "23")
        // The drafts carry ids like tpl_first, for which toLongOrNull() is null. A non-null result
        // therefore shows that the backend assigned its own numeric id on create.
        assertNotNull(first.id.toLongOrNull())
        assertEquals("夜间模板", second.name)

        // Edited: the second template's name and start fare, saved through the detail screen.
        var edited: PricingSettingsSubmission? = null
        // An existing template: not in create mode and deletable. The callback only records the
        // submission, which the test persists itself.
        showDetail(second, settings, isCreateMode = false, canDelete = true) { edited = it }
        renameTemplate(second.name, "夜间模板二")
        editFirstPeriodBaseFare(second, "25")
        scrollAndClick("保存修改")
        // Null here means the save button's callback never ran, for example because the screen's
        // own check kept the button disabled.
        val update = requireNotNull(edited) { "the detail screen did not save" }
        assertEquals(second.id, update.template.id)
        // The typed text 25 arrives as 25.0 in the first period rule; the 0.001 tolerance only
        // absorbs floating-point noise.
        assertEquals(25.0, update.template.periodRules.first().baseFareYuan, 0.001)
        // The screen saves nothing by itself; this call does, and the backend's returned copy
        // carries the new name.
        val updated = runBlocking { repository.updatePricingTemplate(account, update.template) }
        assertEquals("夜间模板二", updated.name)

        // Selected: the list makes the second template the current one.
        val beforeSelect = hydrate(account)
        // Creating the second template left the first one selected, so the later check shows that
        // the selection really changed.
        assertEquals(first.id, beforeSelect.selectedPricingTemplateId)
        var used: BillingTemplate? = null
        // currentTemplate must be in the list; first throws if no template matches the hydrated
        // selection id.
        page.value = {
            PricingTemplateListScreen(
                currentTemplate = beforeSelect.pricingTemplates.first { it.id == beforeSelect.selectedPricingTemplateId },
                templates = beforeSelect.pricingTemplates,
                onOpenTemplate = { _, _ -> },
                onBack = {},
                onUseTemplate = { used = it },
                onRefresh = {},
            )
        }
        compose.onNodeWithText("夜间模板二").performClick()
        // Pressing the button only reports the tapped template through onUseTemplate; the backend
        // selection is made on the next line.
        compose.onNodeWithText("设为当前模板").performClick()
        // requireNotNull fails the test if the button reported no template.
        runBlocking { repository.selectPricingTemplate(account, requireNotNull(used).id) }
        assertEquals(second.id, hydrate(account).selectedPricingTemplateId)

        // Deleted: from its detail, after the confirmation.
        var deleted = false
        // Built from updated so the detail shows the backend's stored name; onSave is a no-op
        // because only the delete path is exercised.
        showDetail(updated, settings, isCreateMode = false, canDelete = true, onDelete = { deleted = true }) {}
        scrollAndClick("删除模板")
        // The confirming button of the dialog; deleted is checked only after this tap.
        compose.onNodeWithText("删除").performClick()
        assertTrue(deleted)
        // As with saving, the backend delete happens here and not in the screen.
        runBlocking { repository.deletePricingTemplate(account, updated.id) }
        val afterDelete = hydrate(account)
        assertFalse(afterDelete.pricingTemplates.any { it.id == updated.id })
        // With the selected template gone, the backend's selection is back on the first template.
        assertEquals(first.id, afterDelete.selectedPricingTemplateId)
    }

    @Test
    fun templateThatLeavesPartOfTheDayUncoveredIsNotSaved() {
        // One period runs from minute 0 to 12 * 60 = 720, which is noon. Minutes 720 to 1440 are
        // left uncovered, so the detail's check must refuse the template.
        val halfDay = defaultBillingTemplates().first().let { template ->
            template.copy(
                name = "半日模板",
                periodRules = listOf(
                    BillingPeriodRule(
                        label = "上午",
                        startMinuteOfDay = 0,
                        endMinuteOfDay = 12 * 60,
                        baseFareYuan = 20.0,
                        includedDistanceKm = 5.0,
                        distanceStepKm = 1.0,
                        distanceStepPriceYuan = 2.0,
                        includedServiceMinutes = 0,
                        serviceTimeStepMinutes = 10,
                        serviceTimeStepPriceYuan = 0.0,
                    ),
                ),
            )
        }
        var saved: PricingSettingsSubmission? = null
        showDetail(halfDay, defaultDriverOperationSettings(), isCreateMode = true, canDelete = false) { saved = it }
        // The coverage message appears as soon as the screen opens, before any edit.
        compose.onNodeWithText("计费时段必须覆盖到 24:00").assertExists()
        // Scrolled into view first so the save button is composed and can be found.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("保存新模板"))
        compose.onNodeWithText("保存新模板").assertIsNotEnabled()
        // Clicking a disabled button must not call onSave, so saved stays null.
        compose.onNodeWithText("保存新模板").performClick()
        assertNull(saved)
    }

    /**
     * Registration needs the code the server sent, read back through smsCodeFor. Its result is
     * dropped, and the payload of the login that follows is returned.
     */
    private fun signIn(phone: String): DriverBootstrapPayload = runBlocking {
        repository.registerDriverAccount(
            phone = phone,
            password = "secret123",
            smsCode = backend.smsCodeFor(phone),
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        )
        repository.loginWithPassword(
            phone = phone,
            password = "secret123",
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        )
    }

    /**
     * Reads the session back from the backend; the tests use it to see the selection and the
     * template list after each repository call.
     */
    private fun hydrate(account: DriverAccount): DriverBootstrapPayload = runBlocking {
        repository.hydrateSession(
            account = account,
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        )
    }

    /**
     * Names the draft in the setup dialog, sets the first period's start fare and saves it through
     * the detail screen, then creates it on the backend the way the save flow does.
     */
    private fun saveNewTemplate(account: DriverAccount, draft: BillingTemplate, name: String, baseFare: String): BillingTemplate {
        var submission: PricingSettingsSubmission? = null
        // Create mode with no delete button, as for a template that does not exist yet.
        showDetail(draft, defaultDriverOperationSettings(), isCreateMode = true, canDelete = false) { submission = it }
        // The draft's current name is the text tapped to open the setup dialog.
        renameTemplate(draft.name, name)
        editFirstPeriodBaseFare(draft, baseFare)
        scrollAndClick("保存新模板")
        val saved = requireNotNull(submission) { "the detail screen did not save $name" }
        assertEquals(name, saved.template.name)
        assertEquals(baseFare.toDouble(), saved.template.periodRules.first().baseFareYuan, 0.001)
        // Returns the backend's copy, whose id replaces the draft's.
        return runBlocking { repository.createPricingTemplate(account, saved.template) }
    }

    private fun showDetail(
        template: BillingTemplate,
        settings: com.welririx.driver.app.DriverOperationSettings,
        isCreateMode: Boolean,
        canDelete: Boolean,
        onDelete: () -> Unit = {},
        onSave: (PricingSettingsSubmission) -> Unit,
    ) {
        // Emptying the page and waiting first drops the previous screen from composition.
        // Otherwise, state it remembered could carry over into the next detail screen, which is
        // composed from this same call site.
        page.value = null
        compose.waitForIdle()
        page.value = {
            PricingTemplateDetailScreen(
                template = template,
                operationSettings = settings,
                isCreateMode = isCreateMode,
                canDelete = canDelete,
                onSave = onSave,
                onDelete = onDelete,
            )
        }
        // Lets the new screen compose before the caller looks for its nodes.
        compose.waitForIdle()
    }

    /** Through the identity card's setup dialog. */
    private fun renameTemplate(currentName: String, newName: String) {
        compose.onNodeWithText(currentName).performClick()
        // The field is matched by its label together with the set-text action, so the name shown
        // elsewhere on the card is not matched. performTextReplacement replaces the whole text
        // rather than appending to it.
        compose.onNode(hasSetTextAction() and hasText("模板名称")).performTextReplacement(newName)
        compose.onNodeWithText("完成").performClick()
    }

    private fun editFirstPeriodBaseFare(template: BillingTemplate, baseFare: String) {
        // The first period's label opens that period's editor; the start fare field inside it is
        // then found by its own label.
        val periodLabel = template.periodRules.first().label
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(periodLabel))
        compose.onNodeWithText(periodLabel).performClick()
        // The field may be below the fold, so the scrollable is scrolled to it before its text is
        // replaced.
        compose.onNode(hasScrollAction()).performScrollToNode(hasSetTextAction() and hasText("起步价"))
        compose.onNode(hasSetTextAction() and hasText("起步价")).performTextReplacement(baseFare)
    }

    private fun scrollAndClick(text: String) {
        // onNode needs exactly one scrollable on screen; with two, this lookup would fail as
        // ambiguous.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }
}
