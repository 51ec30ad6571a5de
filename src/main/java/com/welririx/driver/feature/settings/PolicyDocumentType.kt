/*
 * Ties each policy document to its route key, display title and web address.
 */
package com.welririx.driver.feature.settings

enum class PolicyDocumentType(
    val routeValue: String,
    val title: String,
    val url: String,
) {
    UserAgreement(
        routeValue = "user-agreement",
        title = "用户协议",
        url = "https://policy.example/net/register.html",
    ),
    PrivacyPolicy(
        routeValue = "privacy-policy",
        title = "隐私政策",
        url = "https://policy.example/net/privacy.html",
    ),
    ;

    companion object {
        /**
         * Matches routeValue exactly; null or unknown values, such as "terms", fall back to
         * UserAgreement, so a type is always returned.
         */
        fun fromRouteValue(value: String?): PolicyDocumentType {
            return entries.firstOrNull { item -> item.routeValue == value } ?: UserAgreement
        }
    }
}
