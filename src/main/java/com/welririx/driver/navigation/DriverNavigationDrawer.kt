/*
 * Draws the drawer sheet and holds the two callbacks its taps lead to; their types match the
 * sheet's onSelect and onAgentShareClick parameters. The sheet draws the header and the items,
 * grouped under section titles. It marks an item selected by route and sends each enabled tap to
 * one of the two callbacks, depending on the item's action. DrawerItemSelectAction builds a
 * DriverDestinationHandler from its captured states on every tap and hands it the item's
 * destination. DrawerAgentShareAction runs DriverDrawerActionHandler with the share action and
 * then logs the opening in the drawer's scope. Both keep the states they were made with, so they
 * reflect the destination current when they were built.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The drawer's sheet: who is signed in, then the items grouped by section. An item carrying the
 * promotion-share action opens the share choice instead of a page.
 */
@Composable
internal fun DriverNavigationDrawer(
    account: DriverAccount,
    currentDestination: NavDestination?,
    items: List<DriverDrawerItem>,
    onClose: () -> Unit,
    onSelect: (DriverDrawerItem) -> Unit,
    onAgentShareClick: () -> Unit,
) {
    // Scrolls so that a long list of sections still fits on a short screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 12.dp),
    ) {
        // Header row: the account on the left, the close button at the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the name column all the width left over, so the close button keeps
            // its size and stays at the end.
            Column(modifier = Modifier.weight(1f)) {
                // A blank display name shows the fallback "司机" instead of an empty line.
                Text(
                    text = account.displayName.ifBlank { "司机" },
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // A blank phone number is shown as "未登录".
                Text(
                    text = account.phoneNumber.ifBlank { "未登录" },
                    style = MaterialTheme.typography.bodySmall,
                    color = TextSecondary,
                )
            }
            // Only reports the tap; closing the drawer is left to the caller's onClose.
            IconButton(onClick = onClose) {
                Icon(Icons.Outlined.Close, contentDescription = "关闭菜单")
            }
        }
        // Space and a divider between the header and the first section.
        Spacer(modifier = Modifier.height(8.dp))
        HorizontalDivider()
        // groupBy keeps the sections in order of first appearance and each section's items in list
        // order. For example, [A(s1), B(s2), C(s1)] gives s1: A, C and then s2: B.
        items.groupBy { it.section }.forEach { (section, sectionItems) ->
            Text(
                text = section.title,
                style = MaterialTheme.typography.labelMedium,
                color = TextMuted,
                modifier = Modifier.padding(start = 28.dp, top = 16.dp, bottom = 8.dp),
            )
            sectionItems.forEach { item ->
                val selected = currentDestination?.hierarchy?.any {
                    // True when any destination in the current hierarchy has the item's route, so
                    // an item for a parent graph stays lit on its nested pages. A null destination
                    // gives null, and null == true is false.
                    it.route == item.destination.route
                } == true
                // A disabled item is still drawn and can show as selected; only its tap is
                // ignored.
                NavigationDrawerItem(
                    label = {
                        Column {
                            Text(item.label)
                            item.supportingText?.let { supporting ->
                                Text(
                                    text = supporting,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = TextMuted,
                                )
                            }
                        }
                    },
                    icon = { Icon(item.destination.icon, contentDescription = null) },
                    selected = selected,
                    onClick = {
                        if (!item.enabled) return@NavigationDrawerItem
                        if (item.action == DriverDrawerAction.SharePromotionQr) {
                            // The share action is checked before onSelect, so this item never
                            // navigates, whatever its destination.
                            onAgentShareClick()
                        } else {
                            // Every other enabled item goes to the caller with the whole item.
                            onSelect(item)
                        }
                    },
                    modifier = Modifier.padding(horizontal = 12.dp),
                )
            }
        }
    }
}

/**
 * A drawer item tap: the drawer closes first, then the item's page opens with the same checks as
 * any other entry to it (certification for order pages, location permission for create-order).
 */
internal class DrawerItemSelectAction(
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val driverAccount: MutableState<DriverAccount>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val context: Context,
    private val serviceLocationPermissionGranted: MutableState<Boolean>,
    private val showCreateOrderLocationPermissionDialog: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val drawerReturnRoute: MutableState<String?>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
) : (DriverDrawerItem) -> Unit {
    // A new handler is built on each tap from the states captured when this action was made, so
    // currentDestination is the one from that time. Only item.destination is passed; the item's
    // action and enabled flag are not looked at here.
    override fun invoke(item: DriverDrawerItem) {
        DriverDestinationHandler(
            drawerScope = drawerScope,
            drawerState = drawerState,
            currentDestination = currentDestination,
            navController = navController,
            driverAccount = driverAccount,
            flowFeedbackNotice = flowFeedbackNotice,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            context = context,
            serviceLocationPermissionGranted = serviceLocationPermissionGranted,
            showCreateOrderLocationPermissionDialog = showCreateOrderLocationPermissionDialog,
            pricingTemplates = pricingTemplates,
            pricingTemplate = pricingTemplate,
            drawerReturnRoute = drawerReturnRoute,
            teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
            teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
            serviceLocationSnapshot = serviceLocationSnapshot,
            lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
            lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
            createOrderEntryLocationSnapshot = createOrderEntryLocationSnapshot,
            pendingWechatCreateSession = pendingWechatCreateSession,
        )(item.destination)
    }
}

/**
 * The promotion-share item: the drawer closes and the choice of where to share opens over the
 * current page.
 */
internal class DrawerAgentShareAction(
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
    private val agentShareTargetDialogVisible: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Always sends SharePromotionQr, whatever item was tapped; the sheet calls this callback only
     * for items carrying that action.
     */
    override fun invoke() {
        // The drawer's action handler closes the drawer and raises the share dialog.
        DriverDrawerActionHandler(
            drawerScope = drawerScope,
            drawerState = drawerState,
            context = context,
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            agentShareTargetDialogVisible = agentShareTargetDialogVisible,
        )(DriverDrawerAction.SharePromotionQr)
        // Launched after the handler returns, so the log write does not hold up closing the drawer
        // or raising the dialog.
        drawerScope.launch {
            // An Info entry without an order number, recording that the share choice was opened
            // from the drawer.
            logDiagnostic(
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                level = DriverDiagnosticLevel.Info,
                title = "推广分享",
                detail = "从侧边菜单打开推广分享。",
            )
        }
    }
}
