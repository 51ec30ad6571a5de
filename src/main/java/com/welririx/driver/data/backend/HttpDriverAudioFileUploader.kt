/*
 * Uploads one local audio segment in two steps. It first posts the order number, file name, size
 * and MIME type to the backend to get an upload ticket, then PUTs the file bytes to the ticket's
 * upload URL. It returns the ticket's file URL. Ticket JSON goes through a client with short
 * timeouts, and the file body goes through a separate client with longer ones. Any non-success
 * HTTP status, invalid JSON, non-zero code or blank URL ends the call with
 * DriverAudioUploadException.
 */
package com.welririx.driver.data.backend

import android.util.Log
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class HttpDriverAudioFileUploader(
    private val environment: AppEnvironment,
    private val authTokenProvider: () -> String? = { null }
) : DriverAudioFileUploader {
    // This client is only for the small JSON ticket exchange, so its read and write timeouts are
    // 20 seconds.
    private val ticketClient = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    // The write timeout is 120 seconds because this client streams the whole audio file in the
    // request body.
    private val uploadClient = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .build()

    override fun upload(task: PendingAudioUploadTask, localFile: File): String {
        // Existence is checked before the ticket request, so a missing file makes no network call.
        if (!localFile.exists()) throw DriverAudioUploadException("录音分段文件不存在: ${task.localFileName}")
        val ticket = requestUploadTicket(task, localFile)
        Log.d(
            "ThwAudioUpload",
            "ticket resolved order=${task.orderNo} file=${localFile.name} size=${localFile.length()} contentTypeBound=${ticket.contentTypeBound}"
        )
        // The MIME type comes from the ticket first, then the task, then "audio/mp4".
        val mimeType = ticket.mimeType.ifBlank { task.mimeType.ifBlank { "audio/mp4" } }
        val request = Request.Builder()
            .url(ticket.uploadUrl)
            .header("Content-Type", mimeType)
            .put(localFile.asRequestBody(mimeType.toMediaTypeOrNull()))
            .build()
        // Only the HTTP status is checked; the PUT response body is never read.
        uploadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw DriverAudioUploadException("${response.code}")
            Log.d(
                "ThwAudioUpload",
                "oss put success order=${task.orderNo} file=${localFile.name} http=${response.code}"
            )
        }
        // The caller gets fileUrl, not the uploadUrl the bytes were sent to.
        return ticket.fileUrl
    }

    private fun requestUploadTicket(task: PendingAudioUploadTask, localFile: File): DriverAudioUploadTicket {
        val body = JSONObject().apply {
            put("orderNo", task.orderNo)
            put("fileName", localFile.name)
            // The size is read from the file when the ticket is requested.
            put("fileSize", localFile.length())
            put("mimeType", task.mimeType)
        }
        val request = Request.Builder()
            .url(environment.apiBaseUrl.trimEnd(*charArrayOf()) + "/api/driver/audioUploadTicket")
            .applyToken(authTokenProvider())
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
            .build()
        Log.d(
            "ThwAudioUpload",
            "ticket request order=${task.orderNo} file=${localFile.name} size=${localFile.length()}"
        )
        ticketClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw DriverAudioUploadException("${response.code}")
            // A blank body becomes "{}" and then fails the code check, since the code defaults to
            // -1.
            val root = runCatching { JSONObject(response.body?.string().orEmpty().ifBlank { "{}" }) }
                .getOrElse { throw DriverAudioUploadException("录音直传地址返回不是合法 JSON", it) }
            if (root.optInt("code", -1) != 0) {
                throw DriverAudioUploadException(root.optString("msg").ifBlank { "" })
            }
            // Fields are read from "data" first, falling back to the root object.
            val data = root.optJSONObject("data")
            // A blank value in data also falls back; for example, data {"uploadUrl":""} with root
            // {"uploadUrl":"u"} yields "u".
            val uploadUrl = data?.optString("uploadUrl").orEmpty().ifBlank { root.optString("uploadUrl") }
            val fileUrl = data?.optString("fileUrl").orEmpty().ifBlank { root.optString("fileUrl") }
            val mimeType = data?.optString("mimeType").orEmpty().ifBlank { root.optString("mimeType") }
                .ifBlank { task.mimeType.ifBlank { "audio/mp4" } }
            // data is used whenever it has the key, even when the value is false; otherwise root
            // is read, which gives false if root has no such key.
            val contentTypeBound = if (data?.has("contentTypeBound") == true) {
                data.optBoolean("contentTypeBound")
            } else {
                root.optBoolean("contentTypeBound")
            }
            // Both URLs are required, because the PUT needs uploadUrl and the result is fileUrl.
            if (uploadUrl.isBlank() || fileUrl.isBlank()) throw DriverAudioUploadException("")
            Log.d(
                "ThwAudioUpload",
                "ticket success order=${task.orderNo} file=${localFile.name} http=${response.code} uploadUrlPresent=${uploadUrl.isNotBlank()} fileUrlPresent=${fileUrl.isNotBlank()}"
            )
            return DriverAudioUploadTicket(
                uploadUrl = uploadUrl,
                fileUrl = fileUrl,
                mimeType = mimeType,
                contentTypeBound = contentTypeBound
            )
        }
    }
}
