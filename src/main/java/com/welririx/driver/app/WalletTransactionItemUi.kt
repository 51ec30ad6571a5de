/*
 * Describes one wallet transaction row for display, with its amount in yuan and isIncome giving
 * its direction.
 */
package com.welririx.driver.app

data class WalletTransactionItemUi(
    val id: String,
    val category: WalletTransactionCategory,
    val title: String,
    val subtitle: String,
    val occurredAtLabel: String,
    val amountYuan: Double,
    val isIncome: Boolean,
    val statusLabel: String,
    val detail: String? = null,
    val footnote: String? = null,
)
