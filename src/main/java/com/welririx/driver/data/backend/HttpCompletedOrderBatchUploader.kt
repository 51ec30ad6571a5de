/*
 * Posts completed orders as one JSON batch, trying each import path from the environment until one
 * accepts it. uploadBatch builds the body once and reuses it for every attempt, while execute
 * counts a non-2xx status, an unparsable body or a nonzero "code" field as failure. If every path
 * fails, the last failure's message and cause are rethrown.
 */
package com.welririx.driver.data.backend

import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class HttpCompletedOrderBatchUploader(
    private val environment: AppEnvironment,
    private val authTokenProvider: () -> String? = { null },
) : CompletedOrderBatchUploader {
    private val client =
        OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .build()

    override fun uploadBatch(orderPayloads: List<String>) {
        // An empty list makes no request at all.
        if (orderPayloads.isEmpty()) return

        val requestBody =
            JSONObject().apply {
                // Each payload must parse as a JSON object; otherwise the JSONException escapes
                // before any request is sent.
                put("orders", JSONArray().apply { orderPayloads.forEach { put(JSONObject(it)) } })
            }.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // Each import path is tried in turn; the first successful one ends the upload.
        var lastError: Throwable? = null
        environment.completedOrderImportPaths().forEach { importPath ->
            runCatching {
                execute(
                    Request.Builder()
                        .url(environment.apiBaseUrl.trimEnd('/') + importPath)
                        .applyToken(authTokenProvider())
                        .post(requestBody)
                        .build(),
                )
            }.onSuccess {
                return
            }.onFailure {
                lastError = it
            }
        }

        // If the environment lists no paths, lastError stays null and the generic message is used.
        throw DriverCompletedOrderUploadException(
            lastError?.message ?: "订单归档上传失败",
            lastError,
        )
    }

    private fun execute(request: Request) {
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw DriverCompletedOrderUploadException("接口请求失败: HTTP ${response.code}")
            }

            // A missing or blank body becomes "{}", so optInt falls back to -1 and the call fails.
            val rawBody = response.body?.string().orEmpty().ifBlank { "{}" }
            val json =
                runCatching { JSONObject(rawBody) }
                    .getOrElse { throw DriverCompletedOrderUploadException("接口返回不是合法 JSON", it) }

            if (json.optInt("code", -1) != 0) {
                throw DriverCompletedOrderUploadException(json.optString("msg").ifBlank { "接口返回失败" })
            }
        }
    }
}
