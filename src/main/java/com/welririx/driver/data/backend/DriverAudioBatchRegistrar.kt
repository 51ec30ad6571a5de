/*
 * Declares registering a batch of pending audio upload tasks, returning the result split into
 * registered and pending ids.
 */
package com.welririx.driver.data.backend

import java.io.IOException
import org.json.JSONException

interface DriverAudioBatchRegistrar {
    /**
     * Lets Java callers see that IOException and JSONException can come out of this call.
     */
    @Throws(IOException::class, JSONException::class)
    fun registerBatch(tasks: List<PendingAudioUploadTask>): DriverAudioBatchRegisterResult
}
