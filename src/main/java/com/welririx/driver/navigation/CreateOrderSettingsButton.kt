/*
 * A composable settings button for the create-order location permission dialog. It passes every
 * dependency it holds to OpenAppSettingsAction. That action closes the dialog and tries to open
 * the system app details page. If that fails, it reports a feedback notice using the navigation
 * destination, the diagnostics and trace repositories, and the shared order, meter, event and
 * crash state.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

internal class CreateOrderSettingsButton(
    private val showCreateOrderLocationPermissionDialog: MutableState<Boolean>,
    private val context: Context,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = OpenAppSettingsAction(
                showCreateOrderLocationPermissionDialog,
                context,
                flowFeedbackNotice,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                activeOrder,
                serviceAutoMeterState,
                diagnosticEvents,
                crashRecords
            )
        ) { Text("去设置") }
    }
}
