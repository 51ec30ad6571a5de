/*
 * Keeps one lazily created, process-wide diagnostics repository and can wrap the default
 * uncaught-exception handler so crashes are logged first. The top-level functions bound and
 * serialize the stored lists: compact trims each field and caps the list length, encode writes one
 * JSON object per entry, and decode rebuilds entries while dropping unusable ones. initialize or
 * installCrashCapture must run before repository(), which otherwise throws.
 */
package com.welririx.driver.data.diagnostics

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

object DriverDiagnostics {
    /**
     * Written only under the lock in initialize; volatile so threads reading outside the lock see
     * the finished instance.
     */
    @Volatile
    private var repository: DriverDiagnosticsRepository? = null

    @Volatile
    private var crashCaptureInstalled: Boolean = false

    /**
     * Double-checked creation: the fast path returns an existing instance, and the second check
     * inside the lock stops two threads from each building one. The repository always receives the
     * application context rather than whatever context the caller passed.
     */
    fun initialize(context: Context): DriverDiagnosticsRepository {
        return repository ?: synchronized(this) {
            repository ?: DriverDiagnosticsRepository(context.applicationContext).also {
                repository = it
            }
        }
    }

    /**
     * Throws IllegalArgumentException if neither initialize nor installCrashCapture has run yet.
     */
    fun repository(): DriverDiagnosticsRepository {
        return requireNotNull(repository) { "DriverDiagnostics 未初始化" }
    }

    fun installCrashCapture(context: Context) {
        // Repeat calls return here, so the handler is not wrapped around itself.
        if (crashCaptureInstalled) {
            return
        }
        val diagnosticsRepository = initialize(context)
        // Whatever default handler is already set is kept so it still runs after the crash is
        // logged.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            DriverDiagnosticsCrashHandler(
                repository = diagnosticsRepository,
                previousHandler = previousHandler,
            )
        )
        crashCaptureInstalled = true
    }
}

private const val DIAGNOSTICS_PREFS_NAME = "thw_driver_diagnostics"
private const val KEY_DIAGNOSTIC_EVENTS = "diagnostic_events"
private const val KEY_CRASH_RECORDS = "crash_records"
/**
 * Limits used by the compact functions below; the remaining fields use inline caps of 120, 160, 80
 * and 50 characters.
 */
private const val MAX_DIAGNOSTIC_EVENTS = 180
private const val MAX_CRASH_RECORDS = 24
private const val MAX_DIAGNOSTIC_DETAIL_CHARS = 240
private const val MAX_CRASH_MESSAGE_CHARS = 240
private const val MAX_CRASH_STACK_TRACE_CHARS = 2_000
private const val MAX_CRASH_STACK_TRACE_LINES = 24

/**
 * Trims each event's text fields, then keeps only the first 180 entries in the given order; for
 * 200 events the last 20 are dropped, so the caller's ordering decides which end survives.
 */
fun compactDiagnosticEvents(source: List<DriverDiagnosticEvent>): List<DriverDiagnosticEvent> {
    return source
        .map { event ->
            event.copy(
                title = event.title.take(120),
                detail = event.detail.take(MAX_DIAGNOSTIC_DETAIL_CHARS),
                route = event.route?.take(120),
                orderNo = event.orderNo?.take(80),
            )
        }
        .take(MAX_DIAGNOSTIC_EVENTS)
}

/**
 * Same shape as the event version, capped at 24 records; the stack trace keeps its first 24 lines,
 * then at most 2,000 characters, so 24 lines of 100 characters (2,423 with newlines) are cut to
 * 2,000 mid-line.
 */
fun compactCrashRecords(source: List<DriverCrashRecord>): List<DriverCrashRecord> {
    return source
        .map { record ->
            record.copy(
                threadName = record.threadName.take(120),
                exceptionType = record.exceptionType.take(160),
                message = record.message.take(MAX_CRASH_MESSAGE_CHARS),
                stackTrace = record.stackTrace
                    .lineSequence()
                    .take(MAX_CRASH_STACK_TRACE_LINES)
                    .joinToString("\n")
                    .take(MAX_CRASH_STACK_TRACE_CHARS),
                appVersionLabel = record.appVersionLabel.take(50),
            )
        }
        .take(MAX_CRASH_RECORDS)
}

/**
 * Drops every record with the matching id; an unknown id gives back an equal list.
 */
fun removeCrashRecord(source: List<DriverCrashRecord>, crashId: String): List<DriverCrashRecord> {
    return source.filterNot { it.id == crashId }
}

internal fun decodeDiagnosticEvents(raw: String?): List<DriverDiagnosticEvent> {
    if (raw.isNullOrBlank()) return emptyList()
    // Any parse failure yields an empty list rather than the entries read so far.
    return runCatching {
        val array = JSONArray(raw)
        buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                // Entries without a non-blank id are skipped; other text falls back to empty
                // strings, an unknown level to Info, and a missing time to 0.
                val id = item.optString("id").takeIf(String::isNotBlank) ?: continue
                add(
                    DriverDiagnosticEvent(
                        id = id,
                        level = DriverDiagnosticLevel.entries.firstOrNull { it.name == item.optString("level") }
                            ?: DriverDiagnosticLevel.Info,
                        title = item.optString("title"),
                        detail = item.optString("detail"),
                        route = item.optString("route").takeIf(String::isNotBlank),
                        orderNo = item.optString("orderNo").takeIf(String::isNotBlank),
                        createdAtEpochMillis = item.optLong("createdAtEpochMillis"),
                    ),
                )
            }
        }
    }.getOrDefault(emptyList())
}

internal fun encodeDiagnosticEvents(events: List<DriverDiagnosticEvent>): String {
    val array = JSONArray()
    events.forEach { event ->
        array.put(
            JSONObject().apply {
                put("id", event.id)
                // Stored by enum name, not label; renaming a constant makes older stored events
                // decode as Info.
                put("level", event.level.name)
                put("title", event.title)
                put("detail", event.detail)
                // A null route or order number leaves the key out, and decode turns the resulting
                // empty string back into null.
                put("route", event.route)
                put("orderNo", event.orderNo)
                put("createdAtEpochMillis", event.createdAtEpochMillis)
            },
        )
    }
    return array.toString()
}

/**
 * Mirrors decodeDiagnosticEvents: empty on null, blank or malformed input, entries without an id
 * skipped, missing times read as 0.
 */
internal fun decodeCrashRecords(raw: String?): List<DriverCrashRecord> {
    if (raw.isNullOrBlank()) return emptyList()
    return runCatching {
        val array = JSONArray(raw)
        buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                val id = item.optString("id").takeIf(String::isNotBlank) ?: continue
                add(
                    DriverCrashRecord(
                        id = id,
                        threadName = item.optString("threadName"),
                        exceptionType = item.optString("exceptionType"),
                        message = item.optString("message"),
                        stackTrace = item.optString("stackTrace"),
                        appVersionLabel = item.optString("appVersionLabel"),
                        createdAtEpochMillis = item.optLong("createdAtEpochMillis"),
                    ),
                )
            }
        }
    }.getOrDefault(emptyList())
}

/**
 * Writes every field as given, without applying the compact limits.
 */
internal fun encodeCrashRecords(records: List<DriverCrashRecord>): String {
    val array = JSONArray()
    records.forEach { record ->
        array.put(
            JSONObject().apply {
                put("id", record.id)
                put("threadName", record.threadName)
                put("exceptionType", record.exceptionType)
                put("message", record.message)
                put("stackTrace", record.stackTrace)
                put("appVersionLabel", record.appVersionLabel)
                put("createdAtEpochMillis", record.createdAtEpochMillis)
            },
        )
    }
    return array.toString()
}
