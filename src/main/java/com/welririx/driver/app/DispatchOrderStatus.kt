/*
 * Lists five dispatch order states, each pairing an integer code with a display label.
 */
package com.welririx.driver.app

/**
 * Each code equals its ordinal, from 0 for Pending to 4 for Refused.
 */
enum class DispatchOrderStatus(val code: Int, val label: String) {
    Pending(0, "待处理"),
    Accepted(1, "已接单"),
    Cancelled(2, "已取消"),
    Completed(3, "已完成"),
    Refused(4, "已拒接")
}
