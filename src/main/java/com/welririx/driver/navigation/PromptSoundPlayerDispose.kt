/*
 * Stops the driver prompt sound player when the owning Compose effect is disposed, so playback
 * does not outlive it.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.welririx.driver.data.audio.DriverPromptSoundPlayer

class PromptSoundPlayerDispose(
    private val promptSoundPlayer: DriverPromptSoundPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        promptSoundPlayer.stop()
    }
}
