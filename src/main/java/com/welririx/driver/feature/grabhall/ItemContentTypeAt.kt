/*
 * Adapts an element-based contentType function to an index lookup; out-of-range indexes throw.
 */
package com.welririx.driver.feature.grabhall

/**
 * 作用：按下标取出列表元素并计算其 contentType。
 */
class ItemContentTypeAt(
    val contentType: Function1<Any, Any>,
    val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
