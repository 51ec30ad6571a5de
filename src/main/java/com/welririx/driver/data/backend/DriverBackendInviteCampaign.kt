/*
 * Immutable invite-campaign display data: texts, optional image URL, activity type, area and
 * period label.
 */
package com.welririx.driver.data.backend

data class DriverBackendInviteCampaign(
    val title: String,
    val subtitle: String,
    val ruleText: String,
    val imageUrl: String?,
    val activityType: String,
    val areaName: String,
    val periodLabel: String,
)
