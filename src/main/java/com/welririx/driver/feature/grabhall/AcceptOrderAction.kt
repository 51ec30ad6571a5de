/*
 * Binds one order to its accept callback as a no-argument click handler.
 */
package com.welririx.driver.feature.grabhall

import com.welririx.driver.app.GrabOrderCandidate

/**
 * 作用：点击抢单按钮时，在允许接单的情况下接下该订单。
 */
internal class AcceptOrderAction(
    val canAccept: Boolean,
    val onAcceptOrder: (GrabOrderCandidate) -> Unit,
    val order: GrabOrderCandidate,
) : Function0<Unit> {
    override fun invoke() {
        // When canAccept is false, invoking does nothing.
        if (canAccept) {
            onAcceptOrder(order)
        }
        return
    }
}
