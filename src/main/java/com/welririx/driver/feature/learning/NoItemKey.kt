package com.welririx.driver.feature.learning

// Default content type: none.
object NoItemKey : Function1<Any?, Nothing?> {
    /**
     * Every item gets the same null, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
