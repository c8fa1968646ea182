/*
 * Posts a high-priority notification that opens MainActivity, and removes it again by the same
 * string id, which both methods convert with safeConvertInt. All notifications share one channel
 * whose id is the package name. On Android O and later, create makes that channel before posting,
 * and cancel deletes it once nothing else from the app is shown on it.
 */
package com.valtatix.biaoyin.data.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore

import androidx.core.app.NotificationCompat

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.extension.safeConvertInt

object NotifyManager {

    fun create(context: Context, id: String, title: String, content: String) {
        val intent = Intent(context, MainActivity::class.java)
        // Request code 0 with the same Intent each time, so every notification shares one
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
        val channelId = context.packageName
        // Builder
        val builder = NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(R.drawable.channel_logo_notify_small)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.channel_logo_notify_large))
            setContentTitle(title)
            setContentText(content)
            setAutoCancel(true)
            setWhen(System.currentTimeMillis())
            priority = NotificationCompat.PRIORITY_HIGH
            setDefaults(NotificationCompat.DEFAULT_ALL)
            // The pattern alternates delay and vibration: start at once, vibrate 500 ms, pause
            // 1000 ms, then vibrate 1500 ms.
            setVibrate(longArrayOf(0L, 500L, 1000L, 1500L))
            setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)
            setChannelId(channelId)
            setContentIntent(pendingIntent)
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, the channel's importance, sound and vibration apply instead of the
            // builder's. Creating an existing channel again with the same values has no effect.
            notificationManager.createNotificationChannel(NotificationChannel(channelId, "喵喜直播", NotificationManager.IMPORTANCE_HIGH))
        }
        notificationManager.notify(id.safeConvertInt(), builder.build())
    }

    fun cancel(context: Context, id: String) {
        val mId = id.safeConvertInt()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(mId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the channel shared by all notifications from create() once no other one is
            // shown on it; the next create() makes it again.
            val othersShown = notificationManager.activeNotifications.any {
                // activeNotifications covers only this app's posted notifications, and the one
                // just cancelled is excluded by its id.
                it.id != mId && it.notification.channelId == context.packageName
            }
            if (!othersShown) {
                notificationManager.deleteNotificationChannel(context.packageName)
            }
        }
    }

}
