package com.welririx.driver.feature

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
