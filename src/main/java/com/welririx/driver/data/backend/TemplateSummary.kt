/*
 * Pairs a template's id and name with whether it is selected.
 */
package com.welririx.driver.data.backend

data class TemplateSummary(
    val templateId: String,
    val templateName: String,
    val isSelected: Boolean,
)
