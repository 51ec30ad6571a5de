/*
 * Carries a banner's title and content text with an image URL that may be null.
 */
package com.welririx.driver.data.backend

data class DriverBackendPromoteBanner(
    val title: String,
    val content: String,
    val imageUrl: String?,
)
