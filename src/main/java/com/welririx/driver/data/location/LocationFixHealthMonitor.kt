/*
 * Tracks two elapsed-time marks: the last SDK callback and the last fresh metering fix. It reports
 * whether either has been silent for 25 s by default. Callers feed observeCallback() on each
 * callback and poll restartReason().
 */
package com.welririx.driver.data.location

const val LOCATION_FIX_TIMEOUT_MILLIS = 25_000L

internal class LocationFixHealthMonitor(
    private val callbackTimeoutMillis: Long = LOCATION_FIX_TIMEOUT_MILLIS,
    private val freshFixTimeoutMillis: Long = LOCATION_FIX_TIMEOUT_MILLIS,
) {
    /**
     * Both marks start at 0, so until reset() seeds them, restartReason reports CallbackTimeout
     * once the clock passes 25 000 ms.
     */
    private var lastCallbackElapsedMillis = 0L
    private var lastFreshFixElapsedMillis = 0L

    fun observeCallback(nowElapsedMillis: Long, isFreshMeteringFix: Boolean) {
        // A clock reading earlier than either mark re-seeds both marks instead of being recorded.
        if (
            nowElapsedMillis < lastCallbackElapsedMillis ||
            nowElapsedMillis < lastFreshFixElapsedMillis
        ) {
            reset(nowElapsedMillis)
            return
        }
        lastCallbackElapsedMillis = nowElapsedMillis
        if (isFreshMeteringFix) {
            lastFreshFixElapsedMillis = nowElapsedMillis
        }
    }

    fun restartReason(nowElapsedMillis: Long): LocationFixRestartReason? {
        if (
            nowElapsedMillis < lastCallbackElapsedMillis ||
            nowElapsedMillis < lastFreshFixElapsedMillis
        ) {
            reset(nowElapsedMillis)
            return null
        }
        return when {
            // CallbackTimeout is checked first, so when both limits are exceeded, it is the reason
            // returned.
            nowElapsedMillis - lastCallbackElapsedMillis >= callbackTimeoutMillis ->
                LocationFixRestartReason.CallbackTimeout
            nowElapsedMillis - lastFreshFixElapsedMillis >= freshFixTimeoutMillis ->
                LocationFixRestartReason.FreshFixTimeout
            else -> null
        }
    }

    fun reset(nowElapsedMillis: Long) {
        lastCallbackElapsedMillis = nowElapsedMillis
        lastFreshFixElapsedMillis = nowElapsedMillis
    }
}
