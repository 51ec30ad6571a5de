/*
 * Maps a list index to the content type of the driver option at that position, so index-based
 * lists can query it.
 */
package com.welririx.driver.feature.createorder

internal class DriverListContentType(
    private val contentType: (CreateOrderDispatchDriverOption) -> Any?,
    private val items: List<CreateOrderDispatchDriverOption>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
