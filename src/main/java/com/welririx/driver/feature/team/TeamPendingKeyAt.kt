/*
 * Index-based key lookup that reads the item at the index and applies the item key function.
 */
package com.welririx.driver.feature.team

private class TeamPendingKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
