/*
 * Binds a fixed label and yuan amount into an order transform that returns the order with that
 * temporary charge added.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.addTemporaryCharge

internal class TemporaryChargeAdder(
    private val label: String,
    private val amountYuan: Double,
) : (ActiveServiceOrder) -> ActiveServiceOrder {
    override fun invoke(order: ActiveServiceOrder): ActiveServiceOrder {
        return order.addTemporaryCharge(label, amountYuan)
    }
}
