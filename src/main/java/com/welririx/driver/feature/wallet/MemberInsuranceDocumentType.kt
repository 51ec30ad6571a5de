/*
 * Two-value choice between a terms document and a claim document.
 */
package com.welririx.driver.feature.wallet

internal enum class MemberInsuranceDocumentType { Terms, Claim }
