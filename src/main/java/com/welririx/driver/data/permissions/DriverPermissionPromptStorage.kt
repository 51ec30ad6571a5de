/*
 * Records in app-private SharedPreferences which automatic permission prompts have already
 * happened, so each consume call returns true only on the first successful call. Foreground and
 * background location use one boolean flag each, while recording prompts are tracked per trimmed
 * order number in a string set capped at 64 entries. Every read-then-write runs under one lock
 * shared by all instances and is saved with a synchronous commit.
 */
package com.welririx.driver.data.permissions

import android.content.Context

private const val PermissionPromptPrefsName = "thw_driver_permission_prompts"

private const val ForegroundLocationPromptKey = "foreground_location_auto_prompted"

private const val BackgroundLocationPromptKey = "background_location_auto_prompted"

private const val RecordingPromptOrdersKey = "recording_auto_prompted_orders"

private const val MaxRememberedRecordingOrders = 64

class DriverPermissionPromptStorage(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(
        PermissionPromptPrefsName,
        Context.MODE_PRIVATE,
    )

    fun consumeForegroundLocationAutomaticPrompt(): Boolean = consumeFlag(ForegroundLocationPromptKey)

    fun consumeBackgroundLocationAutomaticPrompt(): Boolean = consumeFlag(BackgroundLocationPromptKey)

    fun consumeRecordingAutomaticPrompt(orderNo: String): Boolean {
        val normalized = orderNo.trim()
        // Blank order numbers never count as a prompt and are not stored.
        if (normalized.isEmpty()) return false
        synchronized(PromptStorageLock) {
            // Copied into a new mutable set rather than editing the set that preferences return.
            val current = prefs.getStringSet(RecordingPromptOrdersKey, emptySet()).orEmpty().toMutableSet()
            if (normalized in current) return false
            current += normalized
            // Evict entries until no more than MaxRememberedRecordingOrders remain.
            while (current.size > MaxRememberedRecordingOrders) {
                // The new order was appended last, so the entry removed is whichever older order
                // iterates first, not necessarily the oldest.
                val iterator = current.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    iterator.remove()
                } else {
                    break
                }
            }
            // The result is the commit result, so false here means the write failed.
            return prefs.edit().putStringSet(RecordingPromptOrdersKey, current).commit()
        }
    }

    fun markRecordingPromptShown(orderNo: String) {
        // The result is discarded, so this only marks the order as prompted.
        consumeRecordingAutomaticPrompt(orderNo)
    }

    private fun consumeFlag(key: String): Boolean {
        synchronized(PromptStorageLock) {
            // An already-set flag means the automatic prompt was used before.
            if (prefs.getBoolean(key, false)) return false
            return prefs.edit().putBoolean(key, true).commit()
        }
    }

    private companion object {
        val PromptStorageLock = Any()
    }
}
