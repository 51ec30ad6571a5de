/*
 * Collects a driver's orders page by page from page 1 up to maxPages, stopping early on an empty,
 * repeated or short page, then drops duplicates.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

internal suspend fun LegacyDriverBackendRepository.fetchAllDriverOrders(
    maxPages: Int,
    account: DriverAccount,
    orderStatus: Long?,
    pageSize: Int,
): List<DriverBackendOrder> {
    val results = mutableListOf<DriverBackendOrder>()
    var previousOrderNos: List<*>? = null
    for (pageIndex in 1..maxPages) {
        val pageOrders = fetchDriverOrders(
            account = account,
            orderStatus = orderStatus,
            pageNum = pageIndex,
            pageSize = pageSize,
        )
        val pageOrderNos = pageOrders.map { order -> order.orderNo }
        // Stop when a page is empty or repeats the previous page.
        if (pageOrders.isEmpty() || pageOrderNos == previousOrderNos) break
        results += pageOrders
        // A short page ends the loop; with pageSize 20, a page of 7 orders is added and then the
        // loop stops.
        if (pageOrders.size < pageSize || pageIndex == maxPages) break
        previousOrderNos = pageOrderNos
    }
    // Keeps the first order for each orderId and orderNo pair, in page order.
    return results.distinctBy { order -> order.orderId to order.orderNo }
}
