/*
 * Captures one order with the detail callback so a card click needs no argument; unlike accepting,
 * it has no guard.
 */
package com.welririx.driver.feature.grabhall

import com.welririx.driver.app.GrabOrderCandidate

/**
 * 作用：点击订单卡片时打开该订单详情。
 */
internal class OpenDetailAction(
    val onOpenDetail: (GrabOrderCandidate) -> Unit,
    val order: GrabOrderCandidate,
) : Function0<Unit> {
    override fun invoke() {
        onOpenDetail(order)
        return
    }
}
