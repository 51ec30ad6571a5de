/*
 * Defines five team performance time ranges, each with a Chinese display label.
 */
package com.welririx.driver.feature.team

enum class TeamPerformanceRange(val label: String) {
    Today("今日"),
    Yesterday("昨日"),
    Week("本周"),
    Month("本月"),
    Custom("自定义")
}
