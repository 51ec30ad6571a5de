/*
 * Binds one status, possibly null, to a filter-change callback, giving a no-argument handler that
 * reports that status when invoked.
 */
package com.welririx.driver.feature.dispatch

import com.welririx.driver.app.DispatchOrderStatus

internal class StatusFilterSelection(
    private val onMyStatusFilterChange: (DispatchOrderStatus?) -> Unit,
    private val status: DispatchOrderStatus?,
) : () -> Unit {
    override operator fun invoke() {
        onMyStatusFilterChange(status)
    }
}
