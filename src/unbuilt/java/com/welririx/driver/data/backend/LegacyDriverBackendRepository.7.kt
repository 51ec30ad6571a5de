/*
 * Collects all of a driver's orders on the IO dispatcher by calling fetchDriverOrders page by
 * page, starting at page 1.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LegacyDriverBackendRepository(
    private val baseUrls: List<String> = DriverBackendApiConfig.BASE_URLS,
) {
    suspend fun fetchAllDriverOrders(
        account: DriverAccount,
        orderStatus: Long? = null,
        pageSize: Int = 200,
        maxPages: Int = 20,
    ): List<DriverBackendOrder> = withContext(Dispatchers.IO) {
        val orders = mutableListOf<DriverBackendOrder>()
        // The loop stops after maxPages even if pages are still full. With pageSize 200 and
        // maxPages 20, at most 4000 orders come back; if page 3 holds 150, the result has 550.
        for (pageNum in 1..maxPages) {
            val page = fetchDriverOrders(
                account = account,
                orderStatus = orderStatus,
                pageNum = pageNum,
                pageSize = pageSize,
            )
            orders += page
            // A short page means there is nothing more to fetch.
            if (page.size < pageSize) break
        }
        orders
    }
}
