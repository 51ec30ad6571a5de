/*
 * Stores one process-wide visibility flag, starting false, that any thread can set or read.
 */
package com.welririx.driver.data.foreground

import java.util.concurrent.atomic.AtomicBoolean

object DriverAppVisibility {
    private val visible = AtomicBoolean(false)

    fun setVisible(value: Boolean) {
        visible.set(value)
    }

    fun isVisible(): Boolean = visible.get()
}
