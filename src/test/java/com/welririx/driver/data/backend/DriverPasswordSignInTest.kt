/*
 * Runs LegacyDriverBackendRepository against a fresh DriverBackendStubServer per test, which is
 * reached through the "driver.api.baseUrl" system property that
 * DriverEnvironmentProvider.current() returns. Each test first registers an account with the SMS
 * code read from the server. It then signs in, or makes a call, and checks the returned payload or
 * the exception's type and message. The first test also saves the signed-in session through
 * AppSessionStorage and reads it back, checking the account, the selected pricing template and the
 * auth token.
 */
package com.welririx.driver.data.backend

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.feature.smsCodeFor
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Signs a driver in by password against the backend stand-in, the way the login screen does, and
 * stores the session so that AppSessionStorage brings it back on the next start.
 */
@RunWith(RobolectricTestRunner::class)
class DriverPasswordSignInTest {
    /**
     * The application context Robolectric provides, used by AppSessionStorage to save and restore
     * the session.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var backend: DriverBackendStubServer

    @Before
    fun startBackend() {
        // Port 0 lets the system pick a free port, so baseUrl() is the way to learn it.
        backend = DriverBackendStubServer.start(0)
        // The one setting DriverEnvironmentProvider reads: the app talks to the stand-in.
        System.setProperty("driver.api.baseUrl", backend.baseUrl())
    }

    @After
    fun stopBackend() {
        // A system property is JVM-wide, so it is cleared before stopping the server to keep a
        // later test from reaching this stopped server.
        System.clearProperty("driver.api.baseUrl")
        backend.stop()
    }

    @Test
    fun passwordSignInStoresSessionThatIsRestored() = runBlocking {
        val environment = DriverEnvironmentProvider.current()
        // Confirms the environment took its base URL from the property before any request is made.
        assertEquals(backend.baseUrl(), environment.apiBaseUrl)
        val repository = LegacyDriverBackendRepository(environment)
        val templates = defaultBillingTemplates()
        val settings = defaultDriverOperationSettings()
        // Registration comes first because sign-in needs an account that exists on the server.
        repository.registerDriverAccount(
            phone = "13800001234",
            password = "secret123",
            smsCode = backend.smsCodeFor("13800001234"),
            fallbackTemplates = templates,
            fallbackOperationSettings = settings,
        )

        val payload = repository.loginWithPassword(
            phone = "13800001234",
            password = "secret123",
            fallbackTemplates = templates,
            fallbackOperationSettings = settings,
        )
        // A signed-in account carries a non-blank token, the server's driver id for the phone, and
        // the phone itself.
        assertTrue(payload.account.isLoggedIn)
        assertTrue(payload.account.authToken.isNotBlank())
        assertEquals(backend.driverIdByPhone("13800001234"), payload.account.driverId)
        assertEquals("13800001234", payload.account.phoneNumber)

        // Stored as the WeChat entry does after its sign-in: the rest copied from the restored session.
        val before = AppSessionStorage.restoreSession(context, templates, settings)
        // Before saving, the restored session has no signed-in account; a null account counts as
        // not signed in through ?: false.
        assertFalse(before.account?.isLoggedIn ?: false)
        // The template whose id matches selectedPricingTemplateId is chosen; if none matches, the
        // first one is. first() throws on an empty list.
        val selected = payload.pricingTemplates.firstOrNull { it.id == payload.selectedPricingTemplateId }
            ?: payload.pricingTemplates.first()
        // Only the account and pricing come from the sign-in. Every other field is passed back
        // from the earlier restore, so saving changes nothing else.
        AppSessionStorage.persistSession(
            context = context,
            account = payload.account,
            pricingTemplates = payload.pricingTemplates,
            pricingTemplate = selected,
            operationSettings = payload.operationSettings,
            activeOrder = before.activeOrder,
            pendingWechatCreateSession = before.pendingWechatCreateSession,
            isOnDuty = before.isOnDuty,
            isListening = before.isListening,
            dutyClockId = before.dutyClockId,
            onlineStartedAtEpochMillis = before.onlineStartedAtEpochMillis,
            onlineAccumulatedTodayMillis = before.onlineAccumulatedTodayMillis,
            onlineAccumulatedDayKey = before.onlineAccumulatedDayKey,
            serviceAutoMeterState = before.serviceAutoMeterState,
            journeyProofs = before.journeyProofs,
            archivedOrders = before.archivedOrders,
            archivedSettlementSnapshots = before.archivedSettlementSnapshots,
        )

        // Restoring again must give the same token and driver id, and the template chosen above.
        // restoreAuthToken must return that token too.
        val restored = AppSessionStorage.restoreSession(context, templates, settings)
        val account = restored.account
        assertNotNull(account)
        assertTrue(account!!.isLoggedIn)
        assertEquals(payload.account.authToken, account.authToken)
        assertEquals(payload.account.driverId, account.driverId)
        assertEquals(selected.id, restored.pricingTemplate.id)
        assertEquals(payload.account.authToken, AppSessionStorage.restoreAuthToken(context))
    }

    @Test
    fun wrongPasswordIsRefusedWithTheBackendMessage() = runBlocking {
        val repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
        repository.registerDriverAccount(
            phone = "13800005678",
            password = "secret123",
            smsCode = backend.smsCodeFor("13800005678"),
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        )
        // fail throws an AssertionError, which is not a DriverBackendException, so it escapes the
        // catch and fails the test if sign-in succeeds.
        try {
            repository.loginWithPassword(
                phone = "13800005678",
                password = "wrong-password",
                fallbackTemplates = defaultBillingTemplates(),
                fallbackOperationSettings = defaultDriverOperationSettings(),
            )
            fail("a wrong password must not sign in")
        } catch (error: DriverBackendException) {
            // The message is the backend's own refusal text, passed through unchanged.
            assertEquals("账号或密码错误", error.message)
        }
    }

    @Test
    fun signedInCallWithStaleTokenReportsSignedOut() = runBlocking {
        val repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
        val payload = repository.registerDriverAccount(
            phone = "13800009999",
            password = "secret123",
            smsCode = backend.smsCodeFor("13800009999"),
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        )
        // Only the token is replaced; the driver id and the rest of the account still belong to
        // the registered driver.
        val staleAccount = payload.account.copy(authToken = "not-a-token")
        try {
            repository.fetchDriverMessages(staleAccount)
            fail("a stale token must not be accepted")
        } catch (error: DriverBackendAuthenticationException) {
            assertEquals("登录状态已失效，请重新登录", error.message)
        }
    }
}
