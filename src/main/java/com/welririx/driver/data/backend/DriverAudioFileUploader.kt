/*
 * Declares uploading one pending audio task's local file and returning a String result.
 */
package com.welririx.driver.data.backend

import java.io.File
import java.io.IOException
import org.json.JSONException

interface DriverAudioFileUploader {
    /**
     * Marks IOException and JSONException as possible failures for Java callers.
     */
    @Throws(IOException::class, JSONException::class)
    fun upload(task: PendingAudioUploadTask, localFile: File): String
}
