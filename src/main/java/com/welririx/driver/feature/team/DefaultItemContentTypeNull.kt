/*
 * Ignores its argument and returns null for every item it receives.
 */
package com.welririx.driver.feature.team

class DefaultItemContentTypeNull : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
