/*
 * Holds a fixed service-start label; the order argument is ignored.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

private val serviceStartLabel: (ActiveServiceOrder) -> String = { "司机开始服务" }
