/*
 * Turns push-message commands into the regular sale's state: startSale records the sale in
 * AppSettings, shows a notification that opens LoadingActivity and posts SaleUpdatedEvent;
 * stopSale clears the record, removes that notification and posts the same event.
 */
package com.melvenix.fishingpoints.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.R
import events.SaleUpdatedEvent
import org.greenrobot.eventbus.EventBus
import settings.AppSettings
import unnamed.NotificationScheduler
import util.AndroidVersion

/**
 * The regular sale that a push message starts or stops: it runs three days from its start
 * (AppSettings), and its notification (id 303030) opens the purchase offer through LoadingActivity
 * (action "LUBS", SOURCE "SaleNotif").
 */
class SaleNotificationHelper(context: Context) {
    /**
     * Kept as the application context, which outlives any activity or service that builds the
     * helper.
     */
    private val context = context.applicationContext

    fun startSale(data: Map<String, String>) {
        AppSettings(context).startRegularSale()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O on; creating a channel again with an
        // existing id doesn't add a second one.
        if (AndroidVersion.isAtLeastO) {
            manager.createNotificationChannel(NotificationChannel(NotificationScheduler.CHANNEL_ID,
                context.getString(R.string.string_settings_other_title), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = Intent(context, LoadingActivity::class.java)
            .setAction("LUBS")
            .putExtra("SOURCE", "SaleNotif")
        // The same id is the PendingIntent request code and the notification id, and
        // FLAG_UPDATE_CURRENT replaces an earlier intent's extras, so a repeated start refreshes
        // one notification.
        val notification = NotificationCompat.Builder(context, NotificationScheduler.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_fp_hook)
            .setContentTitle(context.getString(R.string.sale_notification_title))
            .setContentText(context.getString(R.string.sale_notification_text))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, SALE_NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(SALE_NOTIFICATION_ID, notification)
        // Posted after AppSettings changes, so subscribers that read it see the new sale state.
        EventBus.getDefault().post(SaleUpdatedEvent())
    }

    fun stopSale(data: Map<String, String>) {
        AppSettings(context).clearRegularSale()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(SALE_NOTIFICATION_ID)
        EventBus.getDefault().post(SaleUpdatedEvent())
    }

    companion object {
        private const val SALE_NOTIFICATION_ID = 303030
    }
}
