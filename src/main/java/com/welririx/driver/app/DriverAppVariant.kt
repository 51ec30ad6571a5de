/*
 * Two app variants, each pairing a display label with a summary sentence.
 */
package com.welririx.driver.app

enum class DriverAppVariant(val label: String, val summary: String) {
    Standard("标准版", "完整司机端能力"),
    Agent("代理版", "隐藏会员中心、计费设置和会员提醒")
}
