package com.melvenix.fishingpoints.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Posts a planned notification when its alarm goes off: the broadcast "NOT" carries the
 * notification ("n") and its id ("nid"), as NotificationScheduler builds them.
 */
class PushNotificationPublisher : BroadcastReceiver() {

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "NOT") return
        val notification = intent.getParcelableExtra<Notification>("n") ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        manager.notify(intent.getIntExtra("nid", 0), notification)
    }
}
