/*
 * Sets up process-wide diagnostics and crash capture at startup, then starts the map, location,
 * WorkManager, notification-channel and upload-sync services only once privacy consent is
 * recorded. If consent already exists when the process starts, onCreate starts them immediately.
 * Otherwise MainActivity calls initializeConsentProtectedServices after the user accepts. An
 * atomic flag makes that setup run once per process, whichever caller reaches it first.
 */
package com.welririx.driver

import androidx.work.Configuration
import androidx.work.WorkManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.selvevik.welririx.BaseApplication
import com.welririx.driver.app.DriverPrivacyConsent
import com.welririx.driver.data.backend.DriverOrderUploadSyncScheduler
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnostics
import com.welririx.driver.data.notification.createDriverNotificationChannels
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Extends the Java screens' BaseApplication, since those screens cast getApplication() to it.
 */
class ThwDriverApplication : BaseApplication() {
    /**
     * This is a per-process guard flipped by compareAndSet, so repeated or concurrent calls cannot
     * run the setup twice.
     */
    private val consentProtectedServicesInitialized = AtomicBoolean(false)

    override fun onCreate() {
        super.onCreate()
        // Diagnostics are initialized first, so the startup event logged at the end of onCreate
        // has a repository to write to.
        val repository = DriverDiagnostics.initialize(this)
        DriverDiagnostics.installCrashCapture(this)
        if (DriverPrivacyConsent.isAccepted(this)) {
            initializeConsentProtectedServices()
        }
        repository.logEvent(
            level = DriverDiagnosticLevel.Info,
            title = "应用启动",
            detail = "应用进程已创建，隐私授权状态=${DriverPrivacyConsent.isAccepted(this)}。",
        )
    }

    fun initializeConsentProtectedServices() {
        // Consent is checked before the flag is touched, so an early call is a no-op that leaves
        // the flag false and lets a later call succeed.
        if (!DriverPrivacyConsent.isAccepted(this)) return
        // Only the first call after consent sets up the services.
        if (!consentProtectedServicesInitialized.compareAndSet(false, true)) return
        initializeAmap()
        initializeWorkManager()
        createDriverNotificationChannels(this)
        // This runs after initializeWorkManager, so WorkManager is already initialized when
        // recovery is scheduled.
        DriverOrderUploadSyncScheduler.scheduleRecovery(this)
    }

    private fun initializeWorkManager() {
        // WorkManager.initialize throws IllegalStateException if WorkManager is already
        // initialized; runCatching discards that and any other failure.
        runCatching {
            WorkManager.initialize(this, Configuration.Builder().build())
        }
    }

    private fun initializeAmap() {
        // Any exception inside this block silently skips the remaining steps, so a failing privacy
        // call would leave the keys and protocols unset.
        runCatching {
            // The map, location and search SDKs are each told that the privacy notice was shown
            // and agreed before any key or client settings are applied.
            MapsInitializer.updatePrivacyShow(this, true, true)
            MapsInitializer.updatePrivacyAgree(this, true)
            AMapLocationClient.updatePrivacyShow(this, true, true)
            AMapLocationClient.updatePrivacyAgree(this, true)
            ServiceSettings.updatePrivacyShow(this, true, true)
            ServiceSettings.updatePrivacyAgree(this, true)
            if ("YOUR_AMAP_API_KEY".isNotBlank()) {
                MapsInitializer.setApiKey("YOUR_AMAP_API_KEY")
                AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY")
                AMapLocationClientOption.setLocationProtocol(
                    AMapLocationClientOption.AMapLocationProtocol.HTTPS,
                )
                ServiceSettings.getInstance().apply {
                    setApiKey("YOUR_AMAP_API_KEY")
                    setProtocol(ServiceSettings.HTTPS)
                    setLanguage("zh-CN")
                    // The timeouts are in milliseconds: 6,000 ms to connect and 8,000 ms to read,
                    // from the constants below.
                    setConnectionTimeOut(AmapConnectTimeoutMillis)
                    setSoTimeOut(AmapReadTimeoutMillis)
                }
            }
        }
    }
}

private const val AmapConnectTimeoutMillis = 6_000
private const val AmapReadTimeoutMillis = 8_000
