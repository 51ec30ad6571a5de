/*
 * Turns an item-based content-type function into an index-based one by looking the item up in
 * items.
 */
package com.welririx.driver.feature.agent

internal class ClosedAgentMemberItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
