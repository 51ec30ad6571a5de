/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.welririx.driver.feature.learning

import com.welririx.driver.app.LearningResourceUi

class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<LearningResourceUi>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
