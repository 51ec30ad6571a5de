/*
 * onCreate builds the notification and promotes the service to the foreground. onStartCommand asks
 * the system to recreate the service after it is killed. onDestroy drops the foreground state
 * first and only then sends the restart broadcast. The notification opens MainActivity when tapped
 * and cannot be cleared.
 */
package com.selvevik.welririx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.selvevik.welririx.MainActivity;
import com.selvevik.welririx.R;

/**
 * Foreground service that keeps an ongoing notification posted. onDestroy broadcasts
 * "com.selvevik.nine", and MyBrodCast answers it by starting this service again.
 */
public class NotKillService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        showNotification();
    }

    private void showNotification() {
        // A MAIN/LAUNCHER intent with NEW_TASK and RESET_TASK_IF_NEEDED acts like a tap on the
        // launcher icon. It brings the app's task forward rather than starting a separate one.
        Intent backIntent = new Intent(Intent.ACTION_MAIN);
        backIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        backIntent.setClass(this, MainActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 1 with FLAG_IMMUTABLE; Android 12 and later require the mutability flag on
        // a PendingIntent.
        PendingIntent intent = PendingIntent.getActivity(this,
                1, backIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ico_driver_logo) // 设置状态栏里面的图标（小图标）
                .setContentTitle("途护卫 安行天下") // 设置下拉列表里的标题
                .setContentText("后台运行中")// 设置上下文内容
                .setContentIntent(intent); // 将Intent 变成 PendingIntent

        // Notification channels exist only from API 26, and there a notification must name one.
        // Channel "1000" is created at minimum importance, with no lights, badge or lock-screen
        // display, and is then attached. Creating the channel again on a later onCreate is allowed
        // by the platform.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel("1000", "1", NotificationManager.IMPORTANCE_MIN);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            builder.setChannelId("1000");
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build(); // 获取构建好的Notification
        // FLAG_NO_CLEAR keeps the clear-all action from removing the notification.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        // notify and startForeground use the same id 1, so they show one notification, not two.
        manager.notify(1, notification);// notify的第一个参数id是用来表示该Notification
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        // The notification is removed before the restart broadcast goes out.
        stopForeground(true);
        sendBroadcast(new Intent("com.selvevik.nine"));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. The recreated
        // service may receive a null intent, which this method never reads.
        return Service.START_STICKY;
    }
}
