package com.welririx.driver.feature

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking

/**
 * The stand-in session of [StubBackendSession], with the accounts the money screens start from.
 */
class MoneyBackendSession(private val session: StubBackendSession = StubBackendSession()) : AutoCloseable by session {
    val server: DriverBackendStubServer get() = session.server
    val repository: LegacyDriverBackendRepository get() = session.repository

    /** A new driver, signed in, as the registration screen leaves them. */
    fun register(phone: String, password: String = "secret123"): DriverAccount = session.register(phone, password).account

    /** The account as the app reloads it after sign-in: wallet, membership and profile from the backend. */
    fun hydrate(account: DriverAccount): DriverAccount = runBlocking {
        repository.hydrateSession(account, defaultBillingTemplates(), defaultDriverOperationSettings()).account
    }
}

/**
 * The app as a driver starts it: the consent screen, sign-in with phone and password, the
 * workbench; then drawer pages by their labels.
 */
class AppSignIn(private val composeRule: AndroidComposeTestRule<*, *>) {
    fun signIn(phone: String, password: String = "secret123") {
        composeRule.onNodeWithText("同意并继续").performClick()
        composeRule.onNodeWithText("手机号").performTextInput(phone)
        composeRule.onNodeWithText("密码").performTextInput(password)
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("登录").performClick()
        waitForText("开始听单")
    }

    fun openDrawerPage(label: String, pageText: String) {
        composeRule.onNodeWithContentDescription("打开菜单").performClick()
        composeRule.waitForIdle()
        composeRule.onNode(hasText(label) and hasClickAction()).performClick()
        waitForText(pageText)
    }

    fun waitForText(text: String, substring: Boolean = false) {
        composeRule.waitUntil(conditionDescription = "「$text」 shown", timeoutMillis = 10_000) {
            composeRule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
