/*
 * Clears the keep-screen-on window flag when the effect is disposed; a null activity or window
 * makes dispose a no-op.
 */
package com.welririx.driver.navigation

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class ScreenSleepGuardDispose(
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
