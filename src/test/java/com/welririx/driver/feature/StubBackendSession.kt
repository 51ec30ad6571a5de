package com.welririx.driver.feature

import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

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
        repository.registerDriverAccount(
            phone,
            password,
            server.smsCodeFor(phone),
            defaultBillingTemplates(),
            defaultDriverOperationSettings(),
        )
    }

    fun login(phone: String, password: String): DriverBootstrapPayload = runBlocking {
        repository.loginWithPassword(phone, password, defaultBillingTemplates(), defaultDriverOperationSettings())
    }

    override fun close() {
        server.stop()
        System.clearProperty("driver.api.baseUrl")
    }
}

/** Has the stand-in send [phone] an SMS code, as the app's code buttons do, and reads the code it logged. */
fun DriverBackendStubServer.smsCodeFor(phone: String): String {
    val form = FormBody.Builder().add("phone", phone).build()
    val request = Request.Builder().url("${baseUrl()}/api/djUser/send-message").post(form).build()
    OkHttpClient().newCall(request).execute().close()
    return lastSmsCode(phone)!!
}
