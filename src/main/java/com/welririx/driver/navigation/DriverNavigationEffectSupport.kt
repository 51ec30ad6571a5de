/*
 * Decides, from the backend environment, the driver account and the current navigation
 * destination, which background work the driver screens should run. It covers whether to hydrate a
 * new authenticated session, which surface to refresh, which centers to poll, and whether an
 * agent-variant user must leave a restricted page. Every route check walks the destination's
 * hierarchy, which is the destination plus each enclosing graph, so a page nested inside a
 * matching graph counts as a match. Most predicates first require canUseAuthenticatedBackend, and
 * none of them hold state: the caller keeps the last hydrated session key and passes it back in.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverAppVariant
import com.welririx.driver.app.sessionKey
import com.welririx.driver.data.backend.AppEnvironment
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * 60_000 milliseconds is one minute.
 */
internal const val DriverOrderListRefreshIntervalMillis = 60_000L

/**
 * All three conditions must hold, so an enabled mock backend yields false even for a logged-in
 * account that has a driver id.
 */
internal fun AppEnvironment.canUseAuthenticatedBackend(
    account: DriverAccount,
): Boolean = !mockBackendEnabled && account.isLoggedIn && account.driverId != null

internal fun AppEnvironment.shouldHydrateAuthenticatedSession(
    account: DriverAccount,
    hydratedSessionKey: String?,
): Boolean {
    // An account without a session key has nothing to hydrate, so this returns false before the
    // backend conditions are checked.
    val nextKey = account.sessionKey() ?: return false
    // Hydration happens only when the key changed. If "A" was hydrated and the next key is "A",
    // the result is false; if nothing was hydrated yet (null), it is true as long as the backend
    // is usable.
    return canUseAuthenticatedBackend(account) && hydratedSessionKey != nextKey
}

// The first matching surface wins, so agent routes resolve to None before the Workbench check.
internal fun resolveDriverSurfaceRefreshTarget(
    currentDestination: NavDestination?,
): DriverSurfaceRefreshTarget = when {
    // Orders is tested first, so a destination whose hierarchy also contains a later route still
    // resolves to Orders.
    currentDestination?.hierarchy?.any { it.route == DriverDestination.Orders.route } == true ->
        DriverSurfaceRefreshTarget.Orders
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.MessageCenter.route ||
            destination.route == DriverDestination.MessageDetail.route
    } == true -> DriverSurfaceRefreshTarget.Messages
    currentDestination?.hierarchy?.any { it.route == DriverDestination.HelpCenter.route } == true ->
        DriverSurfaceRefreshTarget.Help
    currentDestination?.hierarchy?.any { it.route == DriverDestination.LearningCenter.route } == true ->
        DriverSurfaceRefreshTarget.Learning
    // The five Team routes are caught here, before the Workbench branch below. That branch lists
    // them too, but it is reached only by the Workbench route itself.
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.TeamCenter.route ||
            destination.route == DriverDestination.TeamMembers.route ||
            destination.route == DriverDestination.TeamPending.route ||
            destination.route == DriverDestination.TeamPerformance.route ||
            destination.route == DriverDestination.TeamRanking.route
    } == true -> DriverSurfaceRefreshTarget.Team
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.DispatchCenter.route ||
            destination.route == DriverDestination.DispatchDetail.route
    } == true -> DriverSurfaceRefreshTarget.Dispatch
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.AgentCenter.route ||
            destination.route == DriverDestination.AgentWorkbenchNotice.route ||
            destination.route == DriverDestination.AgentWorkbenchAd.route ||
            destination.route == DriverDestination.AgentWorkbenchMembers.route ||
            destination.route == DriverDestination.AgentWorkbenchPricing.route ||
            destination.route == DriverDestination.AgentWorkbenchPricingReview.route ||
            destination.route == DriverDestination.AgentRuleDetail.route
    } == true -> DriverSurfaceRefreshTarget.None
    // Agent routes are already mapped to None above, so only the remaining hierarchies reach
    // Wallet, GrabHall and Workbench.
    currentDestination?.hierarchy?.any { it.route == DriverDestination.WalletMember.route } == true ->
        DriverSurfaceRefreshTarget.Wallet
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.GrabHall.route ||
            destination.route == DriverDestination.GrabHallDetail.route
    } == true -> DriverSurfaceRefreshTarget.GrabHall
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.Workbench.route ||
            destination.route == DriverDestination.TeamCenter.route ||
            destination.route == DriverDestination.TeamMembers.route ||
            destination.route == DriverDestination.TeamPending.route ||
            destination.route == DriverDestination.TeamPerformance.route ||
            destination.route == DriverDestination.TeamRanking.route
    } == true -> DriverSurfaceRefreshTarget.Workbench
    else -> DriverSurfaceRefreshTarget.None
}

/**
 * Polling covers both the center and its detail page, the same pair that resolves to the Dispatch
 * refresh target.
 */
internal fun shouldPollDispatchCenter(
    environment: AppEnvironment,
    account: DriverAccount,
    currentDestination: NavDestination?,
): Boolean = environment.canUseAuthenticatedBackend(account) &&
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.DispatchCenter.route ||
            destination.route == DriverDestination.DispatchDetail.route
    } == true

/**
 * These are the same five routes that resolve to the Team refresh target.
 */
internal fun shouldPollTeamCenter(
    environment: AppEnvironment,
    account: DriverAccount,
    currentDestination: NavDestination?,
): Boolean = environment.canUseAuthenticatedBackend(account) &&
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.TeamCenter.route ||
            destination.route == DriverDestination.TeamMembers.route ||
            destination.route == DriverDestination.TeamPending.route ||
            destination.route == DriverDestination.TeamPerformance.route ||
            destination.route == DriverDestination.TeamRanking.route
    } == true

/**
 * Only the center route itself polls here. MessageDetail still maps to the Messages refresh target
 * but does not poll.
 */
internal fun shouldPollMessageCenter(
    environment: AppEnvironment,
    account: DriverAccount,
    currentDestination: NavDestination?,
): Boolean = environment.canUseAuthenticatedBackend(account) &&
    currentDestination?.hierarchy?.any { it.route == DriverDestination.MessageCenter.route } == true

/**
 * Unlike the refresh target, which maps Team routes to Team, workbench markers keep polling on the
 * Team pages as well as on Workbench.
 */
internal fun shouldPollWorkbenchLiveMarkers(
    environment: AppEnvironment,
    account: DriverAccount,
    currentDestination: NavDestination?,
): Boolean = environment.canUseAuthenticatedBackend(account) &&
    currentDestination?.hierarchy?.any { destination ->
        destination.route == DriverDestination.Workbench.route ||
            destination.route == DriverDestination.TeamCenter.route ||
            destination.route == DriverDestination.TeamMembers.route ||
            destination.route == DriverDestination.TeamPending.route ||
            destination.route == DriverDestination.TeamPerformance.route ||
            destination.route == DriverDestination.TeamRanking.route
    } == true

/**
 * No backend check is made here. The result needs both a selected id and one of the three order
 * pages; for example, a null id on OrderDetail gives false.
 */
internal fun shouldRefreshSelectedOrderDetail(
    currentDestination: NavDestination?,
    selectedOrderId: Long?,
): Boolean = selectedOrderId != null && currentDestination?.hierarchy?.any { destination ->
    destination.route == DriverDestination.OrderDetail.route ||
        destination.route == DriverDestination.OrderTrack.route ||
        destination.route == DriverDestination.OrderBilling.route
} == true

/**
 * Polling runs only while listening and with no active order, so accepting an order stops it even
 * though the account stays logged in.
 */
internal fun shouldPollIncomingAssignedDispatch(
    environment: AppEnvironment,
    account: DriverAccount,
    isListening: Boolean,
    activeOrder: ActiveServiceOrder?,
): Boolean = environment.canUseAuthenticatedBackend(account) && isListening && activeOrder == null

/**
 * True only for the Agent variant on a restricted route; every other variant gets false.
 */
internal fun shouldRedirectRestrictedAgentRoute(
    currentDestination: NavDestination?,
    account: DriverAccount,
): Boolean = account.appVariant == DriverAppVariant.Agent &&
    currentDestination.isRestrictedForAgentVariant(account)

/**
 * The form most route helpers call: no environment or no account yet means no authenticated call.
 * The contract lets a caller use the account as non-null once this returned true.
 */
@OptIn(ExperimentalContracts::class)
@JvmName("canUseAuthenticatedBackendOrNull")
internal fun canUseAuthenticatedBackend(
    environment: AppEnvironment?,
    account: DriverAccount?,
): Boolean {
    // The contract lets callers smart-cast both arguments to non-null after a true result.
    contract { returns(true) implies (environment != null && account != null) }
    // Short-circuiting ensures the extension overload is only called once both values are known to
    // be non-null.
    return environment != null && account != null && environment.canUseAuthenticatedBackend(account)
}

/**
 * The agent variant hides the member center and the pricing settings (DriverAppVariant.Agent's
 * summary), so those pages and their subpages are the restricted ones.
 */
internal fun NavDestination?.isRestrictedForAgentVariant(account: DriverAccount): Boolean {
    // Non-agent variants return before the route set is even built.
    if (account.appVariant != DriverAppVariant.Agent) return false
    val restrictedRoutes = setOf(
        DriverDestination.WalletMember.route,
        DriverDestination.PricingSettings.route,
        DriverDestination.PricingTemplateDetail.route,
        DriverDestination.PricingEstimator.route,
    )
    // A null destination yields false. A match on any ancestor graph also counts, so pages nested
    // under these routes are restricted too.
    return this?.hierarchy?.any { it.route in restrictedRoutes } == true
}
