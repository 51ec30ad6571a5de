/*
 * Pairs a promotion code with its invite URL and a nullable image URL.
 */
package com.welririx.driver.data.backend

data class DriverBackendPromotionCode(
    val promotionCode: String,
    val inviteUrl: String,
    val imageUrl: String?,
)
