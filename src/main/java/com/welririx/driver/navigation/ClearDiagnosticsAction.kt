/*
 * Clears all stored diagnostics through the repository, then runs the same refreshDiagnosticsState
 * step used by the refresh action on the two shared state holders.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository

internal class ClearDiagnosticsAction(
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>
) : () -> Unit {
    override fun invoke() {
            // Clearing comes first so the following refresh works against the emptied repository.
            diagnosticsRepository.clearAll()
            refreshDiagnosticsState(
                diagnosticsRepository = diagnosticsRepository,
                diagnosticEventsState = diagnosticEventsState,
                crashRecordsState = crashRecordsState
            )
    }
}
