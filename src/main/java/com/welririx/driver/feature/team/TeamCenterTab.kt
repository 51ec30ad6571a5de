/*
 * Defines the three team center tabs, each carrying its Chinese display label.
 */
package com.welririx.driver.feature.team

enum class TeamCenterTab(val label: String) {
    Members("队员"),
    Pending("审核"),
    Performance("业绩")
}
