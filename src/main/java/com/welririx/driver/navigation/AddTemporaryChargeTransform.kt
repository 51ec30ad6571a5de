/*
 * Wraps order.addTemporaryCharge as an order-to-order function, with the label and yuan amount
 * fixed when the object is built.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.addTemporaryCharge

internal class AddTemporaryChargeTransform(
    private val label: String,
    private val amountYuan: Double,
) : (ActiveServiceOrder) -> ActiveServiceOrder {
    override fun invoke(order: ActiveServiceOrder): ActiveServiceOrder =
        order.addTemporaryCharge(label, amountYuan)
}
