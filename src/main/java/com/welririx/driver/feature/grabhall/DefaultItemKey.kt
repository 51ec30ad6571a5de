/*
 * A single shared instance, usable wherever a one-argument lambda is expected.
 */
package com.welririx.driver.feature.grabhall

/**
 * 作用：列表条目默认的 contentType，始终返回 null。
 */
object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
