/*
 * Supplies one fixed Chinese marker label, whatever order is passed in.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

internal object DistanceCorrectionLabel : (ActiveServiceOrder) -> String {
    override fun invoke(it: ActiveServiceOrder) = "司机端更新里程纠偏"
}
