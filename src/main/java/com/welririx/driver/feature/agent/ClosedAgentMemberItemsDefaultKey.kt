/*
 * A key function that returns null for every item it is given.
 */
package com.welririx.driver.feature.agent

internal object ClosedAgentMemberItemsDefaultKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
