/*
 * Immutable display model for one announcement row; unread defaults to false when not given.
 */
package com.welririx.driver.app

data class AnnouncementItemUi(
    val id: String,
    val backendId: String,
    val title: String,
    val summary: String,
    val categoryLabel: String,
    val createdAtLabel: String,
    val priority: AnnouncementPriority,
    val source: AnnouncementSource,
    val unread: Boolean = false
)
