package com.welririx.driver.feature

import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking

/**
 * The backend stand-in on a free loopback port, with the app's own repository pointed at it the
 * way the app is: through the driver.api.baseUrl setting DriverEnvironmentProvider reads.
 */
class StubBackendSession : AutoCloseable {
    val server: DriverBackendStubServer = DriverBackendStubServer.start(0)
    val repository: LegacyDriverBackendRepository

    init {
        System.setProperty("driver.api.baseUrl", server.baseUrl())
        repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
    }

    fun register(phone: String, password: String): DriverBootstrapPayload = runBlocking {
        repository.registerDriverAccount(phone, password, defaultBillingTemplates(), defaultDriverOperationSettings())
    }

    fun login(phone: String, password: String): DriverBootstrapPayload = runBlocking {
        repository.loginWithPassword(phone, password, defaultBillingTemplates(), defaultDriverOperationSettings())
    }

    override fun close() {
        server.stop()
        System.clearProperty("driver.api.baseUrl")
    }
}
