/*
 * Runs drawer menu actions. Each call closes the drawer in a coroutine on drawerScope, then either
 * opens the agent mini program through openAgentMiniProgramFromDrawer or raises the share-target
 * dialog flag. The dialog flag and the diagnostic lists are shared MutableState holders, so
 * changes made here or downstream show up in whichever composables read them.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds only the state its two handled actions need. As in DriverDestinationHandler,
 * currentDestination is a plain value captured when the instance is built.
 */
internal class DriverDrawerActionHandler(
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val context: Context,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val agentShareTargetDialogVisible: MutableState<Boolean>
) : (DriverDrawerAction) -> Unit {
    override fun invoke(action: DriverDrawerAction) {
        // Closing and the action run in the same coroutine, so the action starts only after
        // close() returns. If close() is cancelled, the when block never runs.
        drawerScope.launch {
            // The drawer is fully closed before the action runs.
            drawerState.close()
            // Any action other than these two falls to else, so for it the call only closes the
            // drawer.
            when (action) {
                // The context, feedback notice, destination, repositories, active order, meter
                // state and diagnostic lists are all passed through unchanged.
                DriverDrawerAction.OpenAgentMiniProgram -> openAgentMiniProgramFromDrawer(
                    context = context,
                    flowFeedbackNotice = flowFeedbackNotice,
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrder,
                    serviceAutoMeterState = serviceAutoMeterState,
                    diagnosticEvents = diagnosticEvents,
                    crashRecords = crashRecords
                )

                // Only sets the visibility flag to true; nothing in this handler resets it.
                DriverDrawerAction.SharePromotionQr -> agentShareTargetDialogVisible.value = true

                else -> Unit
            }
        }
    }
}
