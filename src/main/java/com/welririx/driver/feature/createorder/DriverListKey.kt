/*
 * Maps a list index to the key of the driver option at that position.
 */
package com.welririx.driver.feature.createorder

internal class DriverListKey(
    private val key: (CreateOrderDispatchDriverOption) -> Any,
    private val items: List<CreateOrderDispatchDriverOption>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
