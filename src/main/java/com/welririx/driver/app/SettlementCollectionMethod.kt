/*
 * Lists the ways a settlement payment is collected, each with its display label.
 */
package com.welririx.driver.app

enum class SettlementCollectionMethod(
    val label: String,
) {
    Qr("当面扫码"),
    Cash("现金已收"),
    Transfer("线下转账"),
}
