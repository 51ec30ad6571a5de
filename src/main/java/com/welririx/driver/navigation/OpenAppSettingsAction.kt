/*
 * Handles the settings choice of the location permission dialog. It closes the dialog, then asks
 * the system to open this app's details page. If starting that activity throws, the failure is
 * caught and showFlowFeedback is called. It gets a message telling the driver to enable location
 * permission in phone settings, plus the navigation destination, the diagnostics and trace
 * repositories, and the shared order, meter, event and crash state.
 */
package com.welririx.driver.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

internal class OpenAppSettingsAction(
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
) : () -> Unit {
    override fun invoke() {
        // The dialog is closed before the launch attempt, so it stays closed whether or not
        // settings open.
        showCreateOrderLocationPermissionDialog.value = false
        // Opens this app's system details page so location permission can be granted there.
        runCatching {
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:${context.packageName}")
                }
            )
        }.onFailure {
            showFlowFeedback(
                flowFeedbackNotice,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                activeOrder,
                serviceAutoMeterState,
                diagnosticEvents,
                crashRecords,
                "暂时无法打开系统设置，请在手机设置中找到途护卫并开启位置权限。",
                "无法打开设置"
            )
        }
    }
}
