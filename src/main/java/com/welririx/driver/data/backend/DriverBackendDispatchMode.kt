/*
 * Declares three dispatch modes: order pool, assigned driver and team.
 */
package com.welririx.driver.data.backend

enum class DriverBackendDispatchMode {
    OrderPool,
    AssignDriver,
    Team
}
