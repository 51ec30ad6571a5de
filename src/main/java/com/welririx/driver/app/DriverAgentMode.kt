/*
 * Two agent modes, each carrying a short display label and a summary sentence.
 */
package com.welririx.driver.app

enum class DriverAgentMode(val label: String, val summary: String) {
    Standard("标准代理", "沿用标准会员价格体系"),
    Closed("封闭代理", "隐藏会员中心并展示代理政策")
}
