/*
 * Content type function that returns null for every item it receives.
 */
package com.welririx.driver.feature.team

private object TeamPendingNullKey : (Any) -> Any? {
    override fun invoke(o: Any): Any? = null
}
