/*
 * Turns an item-based content type function into an index-based one over the given list.
 */
package com.welririx.driver.feature.team

private class TeamMembersContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
