/*
 * Provides an item key function that maps every item, whatever its type, to null.
 */
package com.welririx.driver.feature.team

private object TeamPendingNullKey : Function1<Any, Nothing?> {
    override fun invoke(item: Any): Nothing? = null
}
