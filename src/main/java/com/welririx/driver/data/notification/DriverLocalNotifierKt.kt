/*
 * Registers the four notification channels the driver app posts to and defines their ids. It also
 * defines the preference file name and key used for the membership reminder state. JvmName fixes
 * the Java facade class name for these top-level members.
 */
@file:JvmName("DriverLocalNotifierKt")

package com.welririx.driver.data.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

internal fun createDriverNotificationChannels(context: Context) {
    // Without a NotificationManager, nothing is registered.
    val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return
    // Calling this again with the same ids is allowed. The system keeps any importance the user
    // changed and updates only names and descriptions.
    notificationManager.createNotificationChannels(
        listOf(
            NotificationChannel(CHANNEL_DISPATCH, "指派提醒", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "新指派单提醒"
            },
            NotificationChannel(CHANNEL_REPAIR, "记录提醒", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "订单记录更新提醒"
            },
            NotificationChannel(CHANNEL_MEMBERSHIP, "会员提醒", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "会员到期前提醒"
            },
            NotificationChannel(CHANNEL_LOCATION_KEEPALIVE, "后台定位", NotificationManager.IMPORTANCE_LOW).apply {
                description = "后台持续定位提醒"
            },
        ),
    )
}

private const val CHANNEL_DISPATCH = "thw_driver_dispatch"
private const val CHANNEL_REPAIR = "thw_driver_repair"
private const val CHANNEL_MEMBERSHIP = "thw_driver_membership"
/**
 * This is the only non-private id here, so the keepalive channel can be referenced from outside
 * this file.
 */
const val CHANNEL_LOCATION_KEEPALIVE = "thw_driver_location_keepalive"
private const val NOTIFICATION_PREFS_NAME = "thw_driver_notification_state"
private const val KEY_LAST_MEMBERSHIP_EXPIRY = "last_membership_expiry"
