/*
 * Joins id, order number, created label, status code and index with underscores, so values 12, A7,
 * 09:30 and 2 at index 4 give 12_A7_09:30_2_4.
 */
package com.welririx.driver.feature.dispatch

import com.welririx.driver.app.DispatchOrderCandidate

internal object DispatchOrderKey : (Int, DispatchOrderCandidate) -> Any {
    override fun invoke(index: Int, item: DispatchOrderCandidate): Any {
        return listOf(
            item.sendOrderId,
            item.orderNo,
            item.createdAtLabel,
            item.dispatchStatus.code,
            index,
        ).joinToString(separator = "_")
    }
}
