/*
 * Wraps an order and a context as a no-argument callback that calls dialCustomerPhone with them.
 */
package com.welririx.driver.feature.service

import android.content.Context

import com.welririx.driver.app.ActiveServiceOrder

private class DialCustomerPhone(
    private val activeOrder: ActiveServiceOrder,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        dialCustomerPhone(activeOrder, context)
    }
}
