package com.welririx.driver.navigation

import android.util.Log

/**
 * Runs a diagnostics write on a failure path. If the write itself throws (storage full, a broken
 * stored log), the error is only logged, so the failure being reported still reaches the driver.
 */
internal inline fun swallowDiagnosticPersistenceFailure(
    failureMessage: String,
    write: () -> Unit,
) {
    runCatching(write).onFailure { error ->
        Log.w("ThwDiagnostics", "diagnostic write failed while recording: $failureMessage", error)
    }
}
