/*
 * Defines two network-quality states, each carrying a user-facing label string.
 */
package com.welririx.driver.app

enum class NetworkCondition(
    val label: String,
) {
    Stable("网络稳定"),
    Weak("网络较差"),
}
