/*
 * Checks that the app's start-up update check offers a newer edition published on a stub backend,
 * and that "稍后" closes the offer. The backend rule starts the stub server and points the app at it
 * through the "driver.api.baseUrl" system property. It then publishes edition 30080 and records
 * privacy consent. The compose rule launches MainActivity after that. The test waits for the
 * dialog, dismisses it, waits for it to close and then expects the sign-in page.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.MainActivity
import com.welririx.driver.app.DriverPrivacyConsent
import com.welririx.stub.backend.DriverBackendStubServer
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A newer edition released on the backend: the app's check at start offers it in the update
 * dialog, and "稍后" puts it off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ThwDriverAppUpdateTest {
    /**
     * Order 0 runs this rule's before() ahead of the order-1 compose rule that launches
     * MainActivity, so the property and the published edition exist before the app starts.
     */
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        lateinit var server: DriverBackendStubServer

        override fun before() {
            server = DriverBackendStubServer.start(0)
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            server.publishEdition("30080", "3.0.80", "修复听单提醒", false, server.baseUrl() + "/files/driver-3.0.80.apk")
            DriverPrivacyConsent.accept(ApplicationProvider.getApplicationContext<Context>())
        }

        override fun after() {
            // Clearing the property and stopping the server keeps later tests in the same JVM from
            // using this server's address.
            System.clearProperty("driver.api.baseUrl")
            server.stop()
        }
    }

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun newerEditionIsOfferedAndPutOff() {
        waitForText("发现新版本 30080")
        composeRule.onNodeWithText("立即更新").assertExists()

        composeRule.onNodeWithText("稍后").performClick()
        // The dialog counts as closed once no node carries its title text; polling gives up after
        // 10 seconds.
        composeRule.waitUntil(conditionDescription = "dialog closed", timeoutMillis = 10_000) {
            composeRule.onAllNodesWithText("发现新版本 30080").fetchSemanticsNodes().isEmpty()
        }
        // The sign-in page under it is there to use.
        waitForText("登录")
    }

    /**
     * Polls until at least one node shows the text, and fails after 10 seconds.
     */
    private fun waitForText(text: String) {
        composeRule.waitUntil(conditionDescription = "「$text」 shown", timeoutMillis = 10_000) {
            composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
