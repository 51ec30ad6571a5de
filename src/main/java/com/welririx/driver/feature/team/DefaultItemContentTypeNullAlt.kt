/*
 * Ignores its argument and returns null for every item given to it.
 */
package com.welririx.driver.feature.team

class DefaultItemContentTypeNullAlt : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
