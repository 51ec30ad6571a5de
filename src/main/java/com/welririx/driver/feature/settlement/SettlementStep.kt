/*
 * Two settlement stages; Fees has ordinal 0 and Collection ordinal 1.
 */
package com.welririx.driver.feature.settlement

internal enum class SettlementStep {
    Fees,
    Collection,
}
