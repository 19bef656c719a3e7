package com.melvenix.fishingpoints.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.ExpNotificationScheduler

/**
 * Receives the forecast notification requests: "FP_CP" when the notifications are to be planned
 * (notifications switched on or their time changed, a forecast location saved or restored), "FP_CA"
 * when they are to be cancelled (switched off). ExpNotificationScheduler says which notifications
 * come and when; its id range 9001 holds all of them.
 */
class FPReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val scheduler = ExpNotificationScheduler(context.applicationContext)
        when (intent.action) {
            "FP_CP" -> scheduler.scheduleNotifications()
            "FP_CA" -> scheduler.scheduleIdRange(9001)
        }
    }
}
