/*
 * Three movement states: still, moving, or unreliable.
 */
package com.welririx.driver.data.location

enum class MovementClass {
    Still,
    Moving,
    Unreliable,
}
