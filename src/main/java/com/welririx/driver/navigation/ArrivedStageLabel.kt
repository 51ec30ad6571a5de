/*
 * Supplies one fixed Chinese stage label, whatever order is passed in.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

private object ArrivedStageLabel : (ActiveServiceOrder) -> String {
    override fun invoke(it: ActiveServiceOrder) = "司机已到达预约地，进入等待客户阶段"
}
