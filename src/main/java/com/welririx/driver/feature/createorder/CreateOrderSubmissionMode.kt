/*
 * Enumerates four ways to submit a new order, and each constant carries a Chinese label and a
 * short summary text.
 */
package com.welririx.driver.feature.createorder

enum class CreateOrderSubmissionMode(
    val label: String,
    val summary: String
) {
    Direct(
        label = "直接创建",
        summary = "创建后自己进入服务流程"
    ),
    OrderPool(
        label = "派到订单池",
        summary = "发到大厅或共享池"
    ),
    AssignDriver(
        label = "指定司机",
        summary = "直接派给附近司机"
    ),
    Team(
        label = "派到小队",
        summary = "发给当前加入的小队"
    )
}
