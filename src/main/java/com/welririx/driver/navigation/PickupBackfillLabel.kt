/*
 * Supplies a fixed label for pickup-coordinate backfills, ignoring the order given.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

object PickupBackfillLabel : (ActiveServiceOrder) -> String {
    override fun invoke(it: ActiveServiceOrder): String = "司机端自动补齐预约地坐标"
}
