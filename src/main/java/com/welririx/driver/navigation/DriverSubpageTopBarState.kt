/*
 * Holds a subpage top bar's title and a subtitle that defaults to null.
 */
package com.welririx.driver.navigation

data class DriverSubpageTopBarState(
    val title: String,
    val subtitle: String? = null,
)
