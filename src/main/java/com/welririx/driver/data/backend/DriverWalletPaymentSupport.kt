/*
 * Private names for the wallet payment preferences file and its pending recharge and
 * membership-activation keys.
 */
package com.welririx.driver.data.backend

private const val DRIVER_WALLET_PAYMENT_PREFS = "driver_wallet_payment"

private const val KEY_PENDING_WALLET_RECHARGE = "pending_wallet_recharge"

private const val KEY_PENDING_MEMBERSHIP_ACTIVATION = "pending_membership_activation"
