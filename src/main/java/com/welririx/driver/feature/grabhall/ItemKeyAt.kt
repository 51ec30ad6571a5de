/*
 * Adapts an element-based key function to an index lookup over items.
 */
package com.welririx.driver.feature.grabhall

/**
 * 作用：按下标取出列表元素并计算其 key。
 */
class ItemKeyAt(
    val key: Function1<Any, Any>,
    val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items.get(index))
}
