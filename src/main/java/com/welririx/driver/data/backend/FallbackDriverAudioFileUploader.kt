/*
 * Composes two uploaders and, when both fail, merges their error messages into one exception whose
 * cause is the fallback's failure.
 */
package com.welririx.driver.data.backend

import java.io.File

class FallbackDriverAudioFileUploader(
    private val primary: DriverAudioFileUploader,
    private val fallback: DriverAudioFileUploader,
) : DriverAudioFileUploader {
    // Tries the primary uploader first and only uses the fallback when it fails.
    override fun upload(
        task: PendingAudioUploadTask,
        localFile: File,
    ): String {
        val primaryError =
            runCatching {
                // The non-local return exits upload on success, so runCatching only yields a value
                // when the call threw.
                return primary.upload(task, localFile)
            }.exceptionOrNull()

        val fallbackError =
            runCatching {
                return fallback.upload(task, localFile)
            }.exceptionOrNull()

        val mergedMessage =
            listOfNotNull(
                primaryError?.message?.let { "OSS直传失败：$it" },
                fallbackError?.message?.let { "服务端票据上传失败：$it" },
            ).joinToString("；").ifBlank { "录音上传失败" }
        // Only the fallback's throwable is chained; the primary failure survives as text alone.
        throw DriverAudioUploadException(mergedMessage, fallbackError)
    }
}
