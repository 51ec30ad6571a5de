/*
 * Produces a String key; for example, sendOrderId 7, orderNo A1 and createdAtLabel 09:00 give
 * 7_A1_09:00.
 */
package com.welririx.driver.feature.grabhall

import com.welririx.driver.app.GrabOrderCandidate

/**
 * 作用：生成抢单列表条目的 key，由派单 ID、订单号与创建时间拼接而成。
 */
internal object GrabOrderKey : Function1<GrabOrderCandidate, Any> {
    override fun invoke(order: GrabOrderCandidate): Any = "${order.sendOrderId}_${order.orderNo}_${order.createdAtLabel}"
}
