/*
 * Builds the marker message for a temporary charge from the stored label and formatted amount; the
 * order argument is ignored.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.formatCurrency

internal class TemporaryChargeLabel(
    private val label: String,
    private val amountYuan: Double,
) : (ActiveServiceOrder) -> String {
    override fun invoke(order: ActiveServiceOrder): String {
        return "司机端新增临时费用 $label ${formatCurrency(amountYuan)}"
    }
}
