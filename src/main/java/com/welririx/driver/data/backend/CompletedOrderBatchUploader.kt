/*
 * Sends a batch of serialized completed-order payloads and may throw IOException or JSONException,
 * and it can be given as a lambda.
 */
package com.welririx.driver.data.backend

import java.io.IOException
import org.json.JSONException

fun interface CompletedOrderBatchUploader {
    @Throws(IOException::class, JSONException::class)
    fun uploadBatch(orderPayloads: List<String>)
}
