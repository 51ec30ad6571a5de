package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.MainActivity
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.DriverPrivacyConsent
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.smsCodeFor
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A driver signed in with the older app opens the new one: the stored sign-in comes over, the
 * workbench shows without the sign-in page, and the older app's keys are gone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ThwDriverAppLegacySessionTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Stays empty until before() fills it from the registered account, and the test compares it
     * with what AppSessionStorage restores.
     */
    private var legacyToken = ""

    @get:Rule(order = 0)
    val legacySession = object : ExternalResource() {
        lateinit var server: DriverBackendStubServer

        override fun before() {
            server = DriverBackendStubServer.start(0)
            // This JVM-wide property is set before DriverEnvironmentProvider.current() is called
            // below and before the activity starts.
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            val account = runBlocking {
                LegacyDriverBackendRepository(DriverEnvironmentProvider.current()).registerDriverAccount(
                    phone = "13800003333",
                    password = "secret123",
                    smsCode = server.smsCodeFor("13800003333"),
                    fallbackTemplates = defaultBillingTemplates(),
                    fallbackOperationSettings = defaultDriverOperationSettings(),
                )
            }.account
            legacyToken = account.authToken
            // What the older app kept after its sign-in.
            context.getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login_s", true)
                .putString("login_token", account.authToken)
                .putString("user_info_s", JSONObject().put("id", account.driverId).put("phone", "13800003333").toString())
                .commit()
            // Consent is recorded up front, so the test expects no consent step on launch.
            DriverPrivacyConsent.accept(context)
        }

        override fun after() {
            // The property is cleared so later tests in the same JVM do not pick up this stopped
            // server's address.
            System.clearProperty("driver.api.baseUrl")
            server.stop()
        }
    }

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun olderAppSignInOpensTheWorkbench() {
        composeRule.waitUntil(conditionDescription = "workbench shown", timeoutMillis = 10_000) {
            composeRule.onAllNodesWithText("开始听单").fetchSemanticsNodes().isNotEmpty()
        }
        // With the workbench up, no node reads 登录, so the sign-in page is not on screen.
        assertEquals(0, composeRule.onAllNodesWithText("登录").fetchSemanticsNodes().size)
        // This is polled rather than asserted once, because the takeover may finish after the
        // workbench first shows. The new token must be stored and login_token removed at the same
        // time.
        composeRule.waitUntil(conditionDescription = "session stored", timeoutMillis = 10_000) {
            AppSessionStorage.restoreAuthToken(context) == legacyToken &&
                !context.getSharedPreferences("spUtils", Context.MODE_PRIVATE).contains("login_token")
        }
        // is_login_s must be gone as well as login_token.
        assertFalse(context.getSharedPreferences("spUtils", Context.MODE_PRIVATE).contains("is_login_s"))
    }
}
