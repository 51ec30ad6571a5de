/*
 * Member package text split into software lines and value-added lines.
 */
package com.welririx.driver.feature.wallet

internal data class MemberPackageSections(
    val softwareLines: List<String>,
    val valueAddedLines: List<String>,
)
