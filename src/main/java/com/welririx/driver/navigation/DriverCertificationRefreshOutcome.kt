/*
 * Reports the result of a certification refresh: no change, a locally updated account, or a
 * backend bootstrap payload for the caller to apply.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBootstrapPayload

internal sealed interface DriverCertificationRefreshOutcome {
    data object Unchanged : DriverCertificationRefreshOutcome
    data class LocalAccount(
        val account: DriverAccount,
    ) : DriverCertificationRefreshOutcome

    data class Bootstrap(
        val payload: DriverBootstrapPayload,
    ) : DriverCertificationRefreshOutcome
}
