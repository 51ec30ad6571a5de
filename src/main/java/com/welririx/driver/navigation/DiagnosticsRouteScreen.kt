/*
 * Renders the diagnostics route by reading the current event and crash-record lists from two
 * shared state holders and passing them to DriverDiagnosticsRouteContent. The refresh and clear
 * callbacks are action objects built over the same repository and holders, so whatever they write
 * back shows up the next time these values are read.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry

import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository

internal class DiagnosticsRouteScreen(
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val diagnosticsRepository: DriverDiagnosticsRepository
) {
    @Composable operator fun invoke(AnimatedContent: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Trace start and end are each guarded by the same isTraceInProgress check, which keeps
        // them paired around the content call.
        if (isTraceInProgress()) {
            traceEventStart(-1474214638, 0, -1, "com.welririx.driver.navigation.ThwDriverApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ThwDriverApp.kt:11113)")
        }
        // Reading .value during composition subscribes this composable to both holders. New action
        // instances are created on every run.
        DriverDiagnosticsRouteContent(
            events = diagnosticEventsState.value,
            crashRecords = crashRecordsState.value,
            onRefresh = RefreshDiagnosticsAction(
                diagnosticsRepository = diagnosticsRepository,
                diagnosticEventsState = diagnosticEventsState,
                crashRecordsState = crashRecordsState
            ),
            onClear = ClearDiagnosticsAction(
                diagnosticsRepository = diagnosticsRepository,
                diagnosticEventsState = diagnosticEventsState,
                crashRecordsState = crashRecordsState
            )
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
