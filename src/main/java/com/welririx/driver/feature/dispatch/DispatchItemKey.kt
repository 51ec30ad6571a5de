/*
 * Adapts a key function taking index and item into the index-only form a lazy list expects.
 */
package com.welririx.driver.feature.dispatch

import com.welririx.driver.app.DispatchOrderCandidate

internal class DispatchItemKey(
    private val key: (Int, DispatchOrderCandidate) -> Any,
    private val items: List<DispatchOrderCandidate>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
