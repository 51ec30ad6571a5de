/*
 * Six driver capabilities, each carrying only a display label.
 */
package com.welririx.driver.app

enum class DriverCapability(val label: String) {
    ReportOrder("报单"),
    ListenOrder("听单"),
    DispatchOrder("派单"),
    AcceptOrder("接单"),
    CreateTeam("创建小队"),
    JoinTeam("加入小队")
}
