/*
 * Drawer groupings with display titles; only the personal section exists.
 */
package com.welririx.driver.navigation

internal enum class DriverDrawerSection(val title: String) {
    Personal("个人中心")
}
