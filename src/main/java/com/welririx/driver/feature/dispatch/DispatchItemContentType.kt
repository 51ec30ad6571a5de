package com.welririx.driver.feature.dispatch

import com.welririx.driver.app.DispatchOrderCandidate

// All items share the default content type.
internal class DispatchItemContentType(
    private val items: List<DispatchOrderCandidate>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
