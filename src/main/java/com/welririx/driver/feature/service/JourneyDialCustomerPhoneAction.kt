/*
 * Has the same shape as the plain dial action: a no-argument function object that passes its
 * stored order and context to dialCustomerPhone on each call.
 */
package com.welririx.driver.feature.service

import android.content.Context
import com.welririx.driver.app.ActiveServiceOrder

// 1. 拨打客户电话的动作单元
internal class JourneyDialCustomerPhoneAction(
    private val activeOrder: ActiveServiceOrder,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        dialCustomerPhone(activeOrder, context)
    }
}
