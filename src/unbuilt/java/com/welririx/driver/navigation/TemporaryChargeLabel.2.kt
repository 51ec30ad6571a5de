/*
 * Builds the marker text for a temporary charge, a fixed prefix followed by the label and the
 * amount passed through formatCurrency.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.formatCurrency

private class TemporaryChargeLabel(
    private val label: String,
    private val amountYuan: Double,
) : (ActiveServiceOrder) -> String {
    override fun invoke(it: ActiveServiceOrder): String =
        "结算页新增额外费用 $label ${formatCurrency(amountYuan)}"
}
