/*
 * Describes one bonus tier, with its person count and minimum charge kept as strings.
 */
package com.welririx.driver.data.backend

data class DriverBackendPromoteBonusRule(
    val levelName: String,
    val personNum: String,
    val minCharge: String,
    val rule: String,
)
