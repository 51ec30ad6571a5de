package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository

/** Reloads the diagnostics page's events and crash records from what the repository holds now. */
internal fun refreshDiagnosticsState(
    diagnosticsRepository: DriverDiagnosticsRepository,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
) {
    diagnosticEventsState.value = diagnosticsRepository.recentEvents()
    crashRecordsState.value = diagnosticsRepository.recentCrashes()
}
