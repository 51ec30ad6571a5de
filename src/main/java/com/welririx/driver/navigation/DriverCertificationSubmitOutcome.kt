/*
 * Models the two outcomes of a certification submit, a bootstrap payload or a driver account;
 * because the interface is sealed, a `when` over it must cover both.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBootstrapPayload

internal sealed interface DriverCertificationSubmitOutcome {
    data class Bootstrap(val payload: DriverBootstrapPayload) : DriverCertificationSubmitOutcome

    data class LocalAccount(val account: DriverAccount) : DriverCertificationSubmitOutcome
}
