/*
 * Keeps a rolling log of diagnostic events and crash records in a private SharedPreferences file,
 * each list stored as one encoded string under its own key. Every write reads the stored list,
 * puts the new item in front, passes it through the compact helper and writes it back. Logging a
 * crash also records an Error event, and only the crash write is committed synchronously.
 */
package com.welririx.driver.data.diagnostics

import android.content.Context
import com.welririx.driver.app.currentEpochMillis

class DriverDiagnosticsRepository(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("thw_driver_diagnostics", Context.MODE_PRIVATE)

    fun recentEvents(): List<DriverDiagnosticEvent> = decodeDiagnosticEvents(prefs.getString("diagnostic_events", null))

    fun recentCrashes(): List<DriverCrashRecord> = decodeCrashRecords(prefs.getString("crash_records", null))

    fun logEvent(
        level: DriverDiagnosticLevel,
        title: String,
        detail: String = "",
        route: String? = null,
        orderNo: String? = null,
    ) {
        // Blank titles get a fixed fallback; detail, route and order number are trimmed and cut to
        // 240, 120 and 80 characters, and a blank route or order becomes null.
        val next = DriverDiagnosticEvent(
            id = "event_${currentEpochMillis()}_${title.hashCode()}_${detail.hashCode()}",
            level = level,
            title = title.trim().ifBlank { "未命名事件" },
            detail = detail.trim().take(240),
            route = route?.trim()?.takeIf { it.isNotBlank() }?.take(120),
            orderNo = orderNo?.trim()?.takeIf { it.isNotBlank() }?.take(80),
        )
        // The new event goes first, so compaction sees the list newest-first.
        val items = compactDiagnosticEvents(listOf(next) + recentEvents())
        prefs.edit().putString("diagnostic_events", encodeDiagnosticEvents(items)).apply()
    }

    fun logCrash(threadName: String, throwable: Throwable) {
        // The stack trace keeps its first 24 lines, then at most 2,000 characters.
        val next = DriverCrashRecord(
            id = "crash_${currentEpochMillis()}_${throwable::class.java.simpleName}",
            threadName = threadName.take(120),
            exceptionType = throwable::class.java.name.take(160),
            message = throwable.message.orEmpty().ifBlank { "未提供异常消息" }.take(240),
            stackTrace = throwable.stackTraceToString()
                .lineSequence()
                .take(24)
                .joinToString("\n")
                .take(2_000),
            appVersionLabel = "3.0.72(30072)",
        )
        logEvent(
            level = DriverDiagnosticLevel.Error,
            title = "应用崩溃",
            detail = "${next.exceptionType}: ${next.message}",
        )
        val items = compactCrashRecords(listOf(next) + recentCrashes())
        // commit writes the whole in-memory state, including the event above, before the process may be killed.
        prefs.edit().putString("crash_records", encodeCrashRecords(items)).commit()
    }

    /**
     * Reads the crash list, filters it through removeCrashRecord and rewrites it whole.
     */
    fun removeCrash(crashId: String) {
        prefs.edit()
            .putString("crash_records", encodeCrashRecords(removeCrashRecord(recentCrashes(), crashId)))
            .apply()
    }

    /**
     * Both keys are removed in one edit, so events and crashes clear together.
     */
    fun clearAll() {
        prefs.edit()
            .remove("diagnostic_events")
            .remove("crash_records")
            .apply()
    }
}
