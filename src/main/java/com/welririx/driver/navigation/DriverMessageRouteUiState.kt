/*
 * Holds one immutable snapshot of the labels, counts, submitting flag and feedback values for the
 * driver message route.
 */
package com.welririx.driver.navigation

/**
 * A new state comes from copy() with changed fields, and two states with the same field values are
 * equal.
 */
data class DriverMessageRouteUiState(
    val networkLabel: String,
    val lastSyncLabel: String,
    val pendingSyncEvents: Int,
    val pendingRepairTasks: Int,
    val backendModeLabel: String,
    val faqCount: Int,
    val learningCount: Int,
    val unreadMessageCount: Int,
    val unreadNoticeCount: Int,
    val badgeCount: Int,
    val actionSubmitting: Boolean,
    val feedbackMessage: String?,
    val feedbackIsError: Boolean
)
