/*
 * Immutable help category entry whose question count defaults to zero.
 */
package com.welririx.driver.app

data class HelpCategoryUi(
    val id: Long,
    val name: String,
    val questionCount: Int = 0,
)
