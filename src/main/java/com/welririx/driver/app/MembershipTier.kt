/*
 * Defines three membership tiers, each pairing a display label with summary text.
 */
package com.welririx.driver.app

enum class MembershipTier(
    val label: String,
    val summary: String,
) {
    Normal("普通会员", "仅可报单"),
    Diamond("钻石会员", "可听单、派单、接单、小队"),
    Supreme("至尊会员", "全量司机端权限"),
}
