/*
 * Phases of an active order, each with a short label and a summary; unknown stored names restore
 * as ToPickup.
 */
package com.welririx.driver.app

enum class ActiveServicePhase(val label: String, val summary: String) {
    ToPickup(
        label = "前往预约地",
        summary = "已进入前往预约地阶段，到达后再进入等待客户阶段。"
    ),
    Waiting(
        label = "等待客户",
        summary = "已到达预约地，可开始等待或直接开始服务。"
    ),
    InService(
        label = "服务中",
        summary = "已开始服务，进行实时计费、纠偏和结算准备。"
    )
}
