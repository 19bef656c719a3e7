/*
 * Schedules local notifications through AlarmManager and cancels them, and records per-flag
 * counters through AppSettingsStore. scheduleNotification builds the full notification up front
 * and stores it in a broadcast intent for PushNotificationPublisher, which the alarm fires at the
 * scheduled time. cancelNotifications rebuilds that same broadcast PendingIntent (same component,
 * action "NOT", request code id) so it can clear both the shown notification and the pending
 * alarm. Both paths take their flags from getPendingIntentFlags, so they stay consistent.
 */
package unnamed

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.notifications.PushNotificationPublisher

import org.joda.time.DateTime
import util.AndroidVersion

abstract class NotificationScheduler(context: Context, experimentId: String) : NotificationBase(context, experimentId) {

    companion object {
        val CHANNEL_ID = "fp_other"
    }

    /**
     * Open so subclasses can change the flags; scheduling and cancelling must use the same value,
     * or the rebuilt PendingIntent may not match the scheduled one.
     */
    open fun getPendingIntentFlags(): Int {
        return PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    }

    fun isSettingEnabled(flag: String): Boolean {
        return AppSettingsStore(context).isFlagEnabled(flag)
    }

    /**
     * The count is read after the increment, so the saved string includes this call; for flag "x"
     * it is stored under "x_set".
     */
    fun trackSettingSet(flag: String) {
        val context = this.context ?: return
        AppSettingsStore(context).apply {
            incrementSetCount(flag)
            saveValue("${flag}_set", getSetCount(flag).toString())
        }
    }

    fun trackSettingView(flag: String) {
        val context = this.context ?: return
        AppSettingsStore(context).apply {
            incrementViewCount(flag)
            saveValue("${flag}_view", getViewCount(flag).toString())
        }
    }

    fun cancelNotification(id: Int) {
        cancelNotifications(listOf(id))
    }

    /**
     * When context is null, nothing is cancelled and the call returns silently.
     */
    fun cancelNotifications(ids: List<Int>) {
        val context = this.context ?: return
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

        ids.forEach { id ->
            notificationManager?.cancel(id)
            // PendingIntent matching ignores extras, so only the component, action and request
            // code have to agree with scheduleNotification for the alarm to be found.
            val notificationIntent = Intent(context, PushNotificationPublisher::class.java)
            notificationIntent.putExtra("nid", id)
            notificationIntent.action = "NOT"
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                id,
                notificationIntent,
                getPendingIntentFlags()
            )
            if (pendingIntent != null) {
                alarmManager?.cancel(pendingIntent)
            }
        }
    }

    fun clearSetting(flag: String) {
        AppSettingsStore(context).markFlagSeen(flag)
    }

    fun scheduleNotification(
        experimentId: String,
        scheduledDate: DateTime,
        id: Int,
        text: String,
        deeplink: String?
    ) {
        // Unlike the other methods, this throws a NullPointerException when context is null
        // instead of returning.
        val context = this.context!!
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        if (AndroidVersion.isAtLeastO) {
            val channelId = CHANNEL_ID
            val name = context.getString(R.string.string_settings_other_title)
            val notificationChannel = NotificationChannel(
                channelId,
                name, NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = context.resources.getColor(R.color.primaryColor)

            val mAttr = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), mAttr)

            notificationManager?.createNotificationChannel(notificationChannel)
        }

        val fpNotificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
        fpNotificationBuilder
            .setSmallIcon(R.drawable.ic_fp_hook)
            .setWhen(scheduledDate.millis)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setColor(context.resources.getColor(R.color.primaryColor))
            .setContentTitle(context.getString(R.string.app_name))
            .setLights(context.resources.getColor(R.color.primaryColor), 1500, 1500)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(longArrayOf(0, 400, 250, 400))
            .setOngoing(false)
            .setShowWhen(true)
            .setAutoCancel(true)
            .setChannelId(CHANNEL_ID)

        val i = Intent(context, LoadingActivity::class.java)
        if (deeplink != null) {
            i.putExtra("deeplink", deeplink)
        }
        i.putExtra("exp", experimentId)
        i.putExtra("exp_nid", id)
        // Request code id keeps one content intent per notification; with FLAG_UPDATE_CURRENT,
        // rescheduling the same id replaces its extras.
        val pendingIntent = PendingIntent.getActivity(context, id, i, getPendingIntentFlags())
        fpNotificationBuilder.setContentIntent(pendingIntent)

        val notification = fpNotificationBuilder.build()

        val notificationIntent = Intent(context, PushNotificationPublisher::class.java)
        notificationIntent.putExtra("nid", id)
        notificationIntent.putExtra("eid", experimentId)
        // The notification is built now and delivered as a parcelable extra, so its text and
        // deeplink are fixed at scheduling time.
        notificationIntent.putExtra("n", notification)
        notificationIntent.action = "NOT"
        val notificationPendingIntent = PendingIntent.getBroadcast(
            context,
            id,
            notificationIntent,
            getPendingIntentFlags()
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        // RTC_WAKEUP uses wall-clock millis and wakes the device. An equal PendingIntent replaces
        // any earlier alarm for the same id.
        alarmManager?.set(AlarmManager.RTC_WAKEUP, scheduledDate.millis, notificationPendingIntent)
    }
}
