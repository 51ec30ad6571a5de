/*
 * Filter options for the order list, each carrying the label shown for it.
 */
package com.welririx.driver.feature.orders

internal enum class OrderListFilter(val label: String) {
    All("全部"),
    Accepted("已接单"),
    InService("服务中"),
    PendingSettlement("待结算"),
    Completed("已完成"),
}
