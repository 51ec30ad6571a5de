/*
 * Supplies a content-type function that returns null for every driver option.
 */
package com.welririx.driver.feature.createorder

internal object DriverListDefaultContentType : (CreateOrderDispatchDriverOption) -> Any? {
    override fun invoke(item: CreateOrderDispatchDriverOption): Any? = null
}
