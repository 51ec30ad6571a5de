/*
 * Records microphone audio for an order into AAC/MPEG-4 files through one MediaRecorder at a time.
 * start ends any earlier session, then makes up to four attempts, each with its own file. A
 * successful attempt saves the recorder and file in two fields, which stopInternal reads and
 * clears. stop and destroy both use stopInternal, and differ only in whether the file is deleted
 * when MediaRecorder.stop throws.
 */
package com.welririx.driver.data.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import java.io.File

class DriverAudioRecorder(
    context: Context
) {
    private val appContext = context.applicationContext
    private var mediaRecorder: MediaRecorder? = null
    private var currentOutputFile: File? = null

    fun start(orderNo: String): Result<DriverRecordingStartResult> {
        // Ends any earlier session first, keeping its file even if stopping fails.
        stopInternal(deleteInvalidOutput = false)

        var lastError: Throwable? = null
        // Up to four attempts, each with a fresh output file and a delay between them.
        repeat(4) { attemptIndex ->
            val outputFile = createRecordingFile(
                appContext,
                orderNo,
                System.currentTimeMillis() + attemptIndex
            )
            var attemptRecorder: MediaRecorder? = null
            runCatching {
                val recorder = MediaRecorder().also { attemptRecorder = it }.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setAudioChannels(1)
                    setAudioEncodingBitRate(16000)
                    setAudioSamplingRate(16000)
                    setOutputFile(outputFile.absolutePath)
                    prepare()
                    start()
                }
                // Assigned only after prepare and start succeed, so a failed attempt leaves
                // neither field set.
                mediaRecorder = recorder
                currentOutputFile = outputFile
                DriverRecordingStartResult(
                    outputFile.name,
                    System.currentTimeMillis()
                )
            }.onSuccess { result ->
                return Result.success(result)
            }.onFailure { throwable ->
                lastError = throwable
                outputFile.delete()
                currentOutputFile = null
                (mediaRecorder ?: attemptRecorder)?.run {
                    runCatching { reset() }
                    runCatching { release() }
                }
                mediaRecorder = null
                // Waits only between attempts, using the delay for attempts 0 to 2;
                // SystemClock.sleep blocks the calling thread.
                if (attemptIndex < 3) {
                    SystemClock.sleep(RECORDING_START_RETRY_DELAYS_MILLIS[attemptIndex])
                }
            }
        }

        return Result.failure(lastError ?: IllegalStateException("录音启动失败"))
    }

    fun stop(): DriverRecordingStopResult {
        return stopInternal(deleteInvalidOutput = true)
    }

    fun destroy() {
        // Unlike stop, keeps the file even when MediaRecorder.stop throws.
        stopInternal(deleteInvalidOutput = false)
    }

    private fun stopInternal(deleteInvalidOutput: Boolean): DriverRecordingStopResult {
        val recorder = mediaRecorder
        val outputFile = currentOutputFile
        // Cleared before stopping, so a throwing stop still leaves the recorder detached.
        mediaRecorder = null
        currentOutputFile = null

        if (recorder == null) {
            return DriverRecordingStopResult(outputFile?.name)
        }

        return try {
            recorder.stop()
            DriverRecordingStopResult(outputFile?.name)
        } catch (throwable: RuntimeException) {
            if (deleteInvalidOutput) {
                outputFile?.delete()
            }
            DriverRecordingStopResult(
                outputFile?.name,
                throwable.message ?: "录音停止失败"
            )
        } finally {
            // Each cleanup call is wrapped so that a reset failure cannot skip release.
            runCatching { recorder.reset() }
            runCatching { recorder.release() }
        }
    }

    fun hasActiveRecording(): Boolean {
        // Both fields are set and cleared together, so this is true only from a successful start
        // until the next stop, destroy or start.
        return mediaRecorder != null && currentOutputFile != null
    }
}
