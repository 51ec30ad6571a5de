/*
 * Turns an item-based key function into an index-based one by indexing into items.
 */
package com.welririx.driver.feature.agent

internal class ClosedAgentMemberItemKeyLookup(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
