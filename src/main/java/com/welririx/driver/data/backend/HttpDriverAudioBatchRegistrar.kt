/*
 * Registers a batch of already uploaded audio segments with the backend by posting one JSON array
 * that describes every task. It tries each import path from the environment in order until one
 * returns a usable result. The request body is built once and reused for every attempt. A
 * successful response gives the registered task ids and optional pending ids. If every path fails,
 * the last error is rethrown wrapped in DriverAudioUploadException.
 */
package com.welririx.driver.data.backend

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The environment supplies the base URL and the list of import paths; authTokenProvider is called
 * again on every path attempt and returns null by default.
 */
class HttpDriverAudioBatchRegistrar(
    private val environment: AppEnvironment,
    private val authTokenProvider: () -> String? = { null }
) : DriverAudioBatchRegistrar {
    // One client is shared by all registrations, and it allows 25 seconds each for reads and
    // writes.
    private val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(25, TimeUnit.SECONDS)
        .build()

    override fun registerBatch(tasks: List<PendingAudioUploadTask>): DriverAudioBatchRegisterResult {
        // An empty batch returns an empty registered set without any network call.
        if (tasks.isEmpty()) return DriverAudioBatchRegisterResult(registeredTaskIds = emptySet())
        val payload = JSONObject().apply {
            put("audios", JSONArray().apply {
                tasks.forEach { task ->
                    put(JSONObject().apply {
                        put("taskId", task.id)
                        put("orderNo", task.orderNo)
                        put("audioUrl", task.uploadedUrl)
                        put("fileName", task.localFileName)
                        put("segmentIndex", task.segmentIndex)
                        put("segmentCount", task.segmentCount)
                        put("startedAtEpochMillis", task.startedAtEpochMillis)
                        put("endedAtEpochMillis", task.endedAtEpochMillis)
                        put("durationMillis", task.durationMillis)
                    })
                }
            })
        }
        // The body is serialized once and posted unchanged to each path that is tried.
        val requestBody = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // Only the most recent failure is kept, so an earlier path's error is lost once a later
        // path fails.
        var lastError: Throwable? = null
        // Each import path is tried in turn; the first successful registration wins.
        environment.completedOrderAudioImportPaths().forEach { path ->
            runCatching {
                // joinToString with limit 4 logs at most four order numbers and then an ellipsis,
                // which keeps large batches short in the log.
                Log.d(
                    "ThwAudioUpload",
                    "register request path=$path batchSize=${tasks.size} orders=${tasks.joinToString(limit = 4) { it.orderNo }}"
                )
                val request = Request.Builder()
                    .url(environment.apiBaseUrl.trimEnd(*charArrayOf()) + path)
                    .applyToken(authTokenProvider())
                    .post(requestBody)
                    .build()
                // forEach and runCatching are inline, so the return inside use exits registerBatch
                // at once and skips the remaining paths.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw DriverAudioUploadException("${response.code}")
                    // A blank body is parsed as "{}", so it has no code and fails the check below.
                    val root = runCatching { JSONObject(response.body?.string().orEmpty().ifBlank { "{}" }) }
                        .getOrElse { throw DriverAudioUploadException("录音登记返回不是合法 JSON", it) }
                    // Only a code of exactly 0 counts as success; a missing code defaults to -1.
                    if (root.optInt("code", -1) != 0) {
                        throw DriverAudioUploadException(root.optString("msg").ifBlank { "" })
                    }
                    val data = root.optJSONObject("data")
                    // The response must contain a data object with a registeredTaskIds array; if
                    // either is missing, the exception is caught by runCatching and the next path
                    // is tried.
                    val registeredTaskIds = data?.optJSONArray("registeredTaskIds")
                        ?.toStringSet()
                        ?: throw DriverAudioUploadException("录音登记响应缺少 registeredTaskIds，已保留本地文件等待重试")
                    // pendingTaskIds is optional and becomes an empty set when absent.
                    val pendingTaskIds = data.optJSONArray("pendingTaskIds")?.toStringSet().orEmpty()
                    Log.d(
                        "ThwAudioUpload",
                        "register response http=${response.code} requested=${tasks.size} registered=${registeredTaskIds.size} pending=${pendingTaskIds.size}"
                    )
                    return DriverAudioBatchRegisterResult(
                        registeredTaskIds = registeredTaskIds,
                        pendingTaskIds = pendingTaskIds
                    )
                }
            }.onFailure { error ->
                lastError = error
            }
        }
        // This is reached when every path failed or the path list was empty; in the empty case
        // lastError is null, so the message is empty and there is no cause.
        throw DriverAudioUploadException(lastError?.message.orEmpty(), lastError)
    }
}
