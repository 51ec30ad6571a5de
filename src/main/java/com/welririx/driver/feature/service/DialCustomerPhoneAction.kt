/*
 * Packages the active order and its context into a no-argument function object that forwards both
 * to dialCustomerPhone when invoked.
 */
package com.welririx.driver.feature.service

import android.content.Context
import com.welririx.driver.app.ActiveServiceOrder

internal class DialCustomerPhoneAction(
    private val activeOrder: ActiveServiceOrder,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        dialCustomerPhone(activeOrder, context)
    }
}
