/*
 * Supplies a fixed label for destination-coordinate backfills, ignoring the order it is given.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

object DestinationBackfillLabel : (ActiveServiceOrder) -> String {
    override fun invoke(it: ActiveServiceOrder): String = "司机端自动补齐目的地坐标"
}
