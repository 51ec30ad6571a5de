/*
 * Names which driver surface to refresh, with None meaning no target.
 */
package com.welririx.driver.navigation

enum class DriverSurfaceRefreshTarget {
    None,
    Orders,
    Messages,
    Help,
    Learning,
    Team,
    Dispatch,
    Agent,
    Wallet,
    GrabHall,
    Workbench,
}
