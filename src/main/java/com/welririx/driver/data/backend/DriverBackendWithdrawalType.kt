/*
 * Enumerates two withdrawal types, each pairing a numeric-string backend code with a label.
 */
package com.welririx.driver.data.backend

enum class DriverBackendWithdrawalType(
    val backendType: String,
    val label: String,
) {
    Commission(
        backendType = "6",
        label = "返佣提现",
    ),
    Balance(
        backendType = "7",
        label = "余额提现",
    ),
}
