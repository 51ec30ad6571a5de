package com.welririx.driver.feature

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking

/**
 * The backend stand-in on a free loopback port, with the app's own repository pointed at it the
 * way the app is: through the driver.api.baseUrl setting DriverEnvironmentProvider reads.
 */
class MoneyBackendSession : AutoCloseable {
    val server: DriverBackendStubServer = DriverBackendStubServer.start(0)
    val repository: LegacyDriverBackendRepository

    init {
        System.setProperty("driver.api.baseUrl", server.baseUrl())
        repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
    }

    /** A new driver, signed in, as the registration screen leaves them. */
    fun register(phone: String, password: String = "secret123"): DriverAccount = runBlocking {
        repository.registerDriverAccount(phone, password, defaultBillingTemplates(), defaultDriverOperationSettings()).account
    }

    /** The account as the app reloads it after sign-in: wallet, membership and profile from the backend. */
    fun hydrate(account: DriverAccount): DriverAccount = runBlocking {
        repository.hydrateSession(account, defaultBillingTemplates(), defaultDriverOperationSettings()).account
    }

    override fun close() {
        server.stop()
        System.clearProperty("driver.api.baseUrl")
    }
}
