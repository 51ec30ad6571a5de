/*
 * Immutable help question, linked to its category by id and name.
 */
package com.welririx.driver.app

data class HelpQuestionUi(
    val id: Long,
    val categoryId: Long,
    val categoryName: String,
    val title: String,
    val contentHtml: String,
    val createdAtLabel: String = "",
)
