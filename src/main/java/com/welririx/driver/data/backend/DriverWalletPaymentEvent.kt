/*
 * Sealed set of wallet payment outcomes, each carrying a user-facing message; Cancelled supplies a
 * default one.
 */
package com.welririx.driver.data.backend

sealed class DriverWalletPaymentEvent {
    data class Success(val message: String) : DriverWalletPaymentEvent()

    data class Cancelled(
        val message: String = "支付已取消",
    ) : DriverWalletPaymentEvent()

    data class Error(
        val message: String,
    ) : DriverWalletPaymentEvent()
}
