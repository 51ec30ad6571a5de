/*
 * Hosts the driver app's Compose UI behind a privacy-consent gate, and keeps the launch intent and
 * the app's visibility in step with the activity lifecycle. Both fields are Compose state, so
 * setting either one recomposes the content. Accepting consent swaps the consent screen for
 * ThwDriverApp, and each new intent is passed down as latestLaunchIntent. onStart and onStop
 * report visibility to DriverAppVisibility.
 */
package com.welririx.driver

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.welririx.driver.app.DriverPrivacyConsent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnostics
import com.welririx.driver.data.foreground.DriverAppVisibility
import com.welririx.driver.feature.auth.DriverPrivacyConsentScreen
import com.welririx.driver.navigation.ThwDriverApp
import com.welririx.driver.ui.theme.ThwDriverTheme

class MainActivity : ComponentActivity() {
    /**
     * Held as Compose state so that an intent delivered later through onNewIntent reaches
     * ThwDriverApp without recreating the activity.
     */
    private var latestLaunchIntent by mutableStateOf<Intent?>(null)

    private var privacyConsentAccepted by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        latestLaunchIntent = intent
        privacyConsentAccepted = DriverPrivacyConsent.isAccepted(this)
        DriverDiagnostics.repository().logEvent(
            level = DriverDiagnosticLevel.Info,
            title = "主界面启动",
            detail = "MainActivity 已创建。",
        )
        enableEdgeToEdge()
        setContent {
            ThwDriverTheme {
                if (privacyConsentAccepted) {
                    ThwDriverApp(launchIntent = latestLaunchIntent)
                } else {
                    DriverPrivacyConsentScreen(
                        onAccept = {
                            if (DriverPrivacyConsent.accept(this)) {
                                (application as? ThwDriverApplication)?.initializeConsentProtectedServices()
                                // This is set only when accept returns true, and only after the
                                // consent-protected services call has run, so the main app renders
                                // after that setup step.
                                privacyConsentAccepted = true
                            }
                        },
                        onReject = ::finish,
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return the newest intent for any code that reads it directly
        // rather than through latestLaunchIntent.
        setIntent(intent)
        latestLaunchIntent = intent
    }


    override fun onStart() {
        super.onStart()
        DriverAppVisibility.setVisible(true)
    }

    override fun onStop() {
        // Visibility is cleared before super.onStop, mirroring onStart, which sets it after
        // super.onStart.
        DriverAppVisibility.setVisible(false)
        super.onStop()
    }

}
