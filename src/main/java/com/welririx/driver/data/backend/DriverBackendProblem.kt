/*
 * Holds a problem entry: ids, type name, title, content and creation label.
 */
package com.welririx.driver.data.backend

data class DriverBackendProblem(
    val id: Long,
    val typeId: Long,
    val typeName: String,
    val title: String,
    val content: String,
    val createdAtLabel: String,
)
