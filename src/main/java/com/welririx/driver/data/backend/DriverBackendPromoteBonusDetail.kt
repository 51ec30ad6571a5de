/*
 * Describes one promotion bonus record: a masked phone, charge and bonus amounts kept as strings,
 * and creation-time labels, where the raw time, year-month, detail and source fields default to
 * empty or null.
 */
package com.welririx.driver.data.backend

data class DriverBackendPromoteBonusDetail(
    val maskedPhone: String,
    val chargeMoney: String,
    val bonusMoney: String,
    val createdAtLabel: String,
    val createdAtRaw: String = "",
    val yearMonth: String? = null,
    val detailLabel: String = "",
    val sourceLabel: String = "",
)
