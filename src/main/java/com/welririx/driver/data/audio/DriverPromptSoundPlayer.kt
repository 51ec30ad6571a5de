/*
 * Plays one prompt sound at a time through a single MediaPlayer, which is released when playback
 * ends, fails or is replaced.
 */
package com.welririx.driver.data.audio

import android.content.Context
import android.media.MediaPlayer
import com.welririx.driver.app.DriverOperationSettings

class DriverPromptSoundPlayer(
    context: Context,
) {
    private val appContext = context.applicationContext
    private var mediaPlayer: MediaPlayer? = null

    fun play(
        sound: DriverPromptSound,
        operationSettings: DriverOperationSettings? = null,
    ) {
        // A null settings object still plays; only an explicit voiceBroadcastEnabled = false
        // suppresses the sound.
        if (operationSettings != null && !operationSettings.voiceBroadcastEnabled) return
        // Releases any prompt that is still playing, so a new prompt cuts off the old one.
        stop()
        mediaPlayer = MediaPlayer.create(appContext, sound.resId)?.apply {
            setOnCompletionListener { player ->
                player.release()
                // The identity check stops a late callback from an already-replaced player from
                // clearing the newer player's reference.
                if (mediaPlayer === player) {
                    mediaPlayer = null
                }
            }
            setOnErrorListener { player, _, _ ->
                player.release()
                if (mediaPlayer === player) {
                    mediaPlayer = null
                }
                // Returning true marks the error as handled, so MediaPlayer does not then call the
                // completion listener as well.
                true
            }
            start()
        }
    }

    fun stop() {
        mediaPlayer?.let { player ->
            runCatching {
                if (player.isPlaying) {
                    player.stop()
                }
            }
            player.release()
        }
        mediaPlayer = null
    }
}
