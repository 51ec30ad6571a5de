/*
 * Posts local notifications for new dispatch orders, order record backlogs and membership expiry,
 * each under a channel id matching those registered by createDriverNotificationChannels. Every
 * show method first checks notification permission. It then skips the call if its key equals the
 * last one it posted, so a repeated poll does not re-alert the driver. That memory lasts only as
 * long as this instance. The membership reminder also stores its key in shared preferences, so the
 * guard still holds after a restart.
 */
package com.welririx.driver.data.notification

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.welririx.driver.R
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.membershipExpiryReminderText
import com.welririx.driver.app.shouldShowMembershipExpiryReminder

internal class DriverLocalNotifier(context: Context) {
    private val appContext = context.applicationContext
    private val manager = NotificationManagerCompat.from(appContext)
    /**
     * Each field holds only the most recent key. Alternating A, B, A notifies A twice.
     */
    private var lastDispatchId: Long? = null
    private var lastRepairKey: String? = null
    private var lastMembershipExpiryKey: String? = null
    private val notificationPrefs: SharedPreferences =
        appContext.getSharedPreferences("thw_driver_notification_state", Context.MODE_PRIVATE)

    fun showIncomingDispatch(order: DispatchOrderCandidate) {
        if (!canNotify() || lastDispatchId == order.sendOrderId) return

        lastDispatchId = order.sendOrderId
        val notification = NotificationCompat.Builder(appContext, "thw_driver_dispatch")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("收到新的指派单")
            .setContentText("${order.pickup} -> ${order.destination}")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()

        // The notification id is the order id truncated to Int, which keeps its low 32 bits.
        // Posting the same id again replaces the earlier notification instead of stacking a new
        // one.
        manager.notify(order.sendOrderId.toInt(), notification)
    }

    fun showRepairBacklog(key: String, title: String, content: String) {
        if (!canNotify() || lastRepairKey == key) return

        lastRepairKey = key
        val notification = NotificationCompat.Builder(appContext, "thw_driver_repair")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()

        // The key's hash is the notification id, so the same key maps to the same slot.
        manager.notify(key.hashCode(), notification)
    }

    fun showMembershipExpiryReminder(account: DriverAccount) {
        if (!canNotify() || !account.shouldShowMembershipExpiryReminder()) return
        val driverId = account.driverId ?: return
        // The key is persisted so the same expiry is only reminded once, even across restarts.
        val key = "$driverId|${account.membershipStatus.expiresAtLabel}"
        // The in-memory key is checked first, which saves a preference read on repeated calls
        // within one session.
        if (lastMembershipExpiryKey == key || notificationPrefs.getString("last_membership_expiry", null) == key) return

        lastMembershipExpiryKey = key
        val notification = NotificationCompat.Builder(appContext, "thw_driver_membership")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("会员即将到期")
            .setContentText(account.membershipExpiryReminderText().orEmpty())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()

        // The id is fixed per driver, so a reminder for a new expiry replaces the old one.
        manager.notify("membership_$driverId".hashCode(), notification)
        // The key is saved only after posting. If the app dies before apply finishes its
        // asynchronous write, the reminder may be posted once more.
        notificationPrefs.edit().putString("last_membership_expiry", key).apply()
    }

    private fun canNotify(): Boolean {
        // Below Android 13 no runtime permission exists for posting, so the check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ActivityCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }
}
