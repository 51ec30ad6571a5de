/*
 * Re-runs refreshDiagnosticsState on demand with its repository and the event and crash-record
 * holders, without clearing anything first.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository

internal class RefreshDiagnosticsAction(
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>
) : () -> Unit {
    override fun invoke() {
            // Uses the same call and arguments as ClearDiagnosticsAction, which differs only by
            // clearing the repository beforehand.
            refreshDiagnosticsState(
                diagnosticsRepository = diagnosticsRepository,
                diagnosticEventsState = diagnosticEventsState,
                crashRecordsState = crashRecordsState
            )
    }
}
