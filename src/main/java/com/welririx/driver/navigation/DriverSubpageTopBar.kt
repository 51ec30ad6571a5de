package com.welririx.driver.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The bar over a page that has none of its own: back, the page's name, the drawer. */
@Composable
internal fun DriverSubpageTopBar(
    title: String,
    subtitle: String?,
    onBack: () -> Unit,
    onOpenDrawer: () -> Unit,
) {
    Surface(color = SurfaceStrong, shadowElevation = 2.dp) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "返回")
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                subtitle?.let {
                    Text(text = it, style = MaterialTheme.typography.bodySmall, color = TextSecondary, maxLines = 1)
                }
            }
            IconButton(onClick = onOpenDrawer) {
                Icon(Icons.Outlined.Menu, contentDescription = "打开菜单")
            }
        }
    }
}

internal fun openDrawer(drawerScope: CoroutineScope, drawerState: DrawerState) {
    // DrawerState.open() suspends while it animates, so it runs in the drawer's scope.
    drawerScope.launch { drawerState.open() }
}

/**
 * Back from a page. An open drawer closes first. On the settlement page a busy submission keeps
 * the driver there, and the fees step goes back to the collection step before the page is left.
 * Leaving an order's detail forgets the selected order. A page opened from the drawer returns to
 * the page the drawer was opened on, unless that page takes a route argument; otherwise the
 * previous page shows, the workbench when there is none (its map is built anew then).
 */
internal fun navigateBack(
    drawerState: DrawerState,
    drawerScope: CoroutineScope,
    currentDestination: NavDestination?,
    navController: NavHostController,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    settlementSubmitting: MutableState<Boolean>,
    settlementFeesStepVisible: MutableState<Boolean>,
    settlementBackToCollectionRequestToken: MutableIntState,
    activeOrder: MutableState<ActiveServiceOrder?>,
    settlementEntrySubmitting: MutableState<Boolean>,
    settlementReturningHome: MutableState<Boolean>,
    workbenchMapInstanceKey: MutableState<Long>,
    drawerReturnRoute: MutableState<String?>,
) {
    if (drawerState.isOpen) {
        drawerScope.launch { drawerState.close() }
        return
    }
    val route = currentDestination?.route
    if (route == DriverDestination.Settlement.route) {
        if (settlementSubmitting.value || settlementEntrySubmitting.value || settlementReturningHome.value) return
        if (settlementFeesStepVisible.value) {
            settlementFeesStepVisible.value = false
            settlementBackToCollectionRequestToken.intValue += 1
            return
        }
    }
    if (route == DriverDestination.OrderDetail.route) {
        selectedOrderItem.value = null
        selectedOrderDetail.value = null
        selectedOrderTrack.value = null
    }
    val returnRoute = drawerReturnRoute.value
    drawerReturnRoute.value = null
    when {
        // With an order still in service, settlement goes back to the service page.
        route == DriverDestination.Settlement.route && activeOrder.value != null ->
            navController.popBackStack(DriverDestination.Service.route, inclusive = false)
        returnRoute != null && returnRoute != route && returnRoute != DriverDestination.Workbench.route ->
            navController.navigate(returnRoute) {
                popUpTo(DriverDestination.Workbench.route)
                launchSingleTop = true
            }
        !navController.popBackStack() -> navController.navigate(DriverDestination.Workbench.route)
    }
    if (navController.currentDestination?.route == DriverDestination.Workbench.route) {
        workbenchMapInstanceKey.value += 1
    }
}
