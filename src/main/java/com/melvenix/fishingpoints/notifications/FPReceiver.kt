package com.melvenix.fishingpoints.notifications

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.text.format.DateFormat
import androidx.core.app.NotificationCompat
import com.melvenix.fishingpoints.BaseChartActivity
import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivity
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder
import com.melvenix.fishingpoints.forecasts.widgets.ForecastWidgetProvider
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.AppSettingsStore
import util.AndroidVersion

/**
 * The fish activity notification (id 1100). "FP_CP" plans it (the fishing notifications switched
 * on, their time or "notify before" changed, a forecast location saved), "FP_CA" cancels it
 * (switched off). While the notifications are on, it comes each day the "notify before" minutes
 * ahead of the notification time (settings_f_notifications_before, _time: minutes after midnight),
 * with the day's fish activity at the forecast location as the fish activity screen computes it
 * (rating, major and minor periods), and with sound and vibration as set. Its tap opens that screen
 * through LoadingActivity (source "notification", target "fishactivity", action "FORECAST"). The
 * alarm comes back here as "FP_N", which posts the notification and plans the next day's.
 */
class FPReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val app = context.applicationContext
        when (intent.action) {
            "FP_CP" -> plan(app, DateTime.now())
            "FP_CA" -> cancel(app)
            ACTION_NOTIFY -> {
                post(app, intent.getLongExtra("at", 0L))
                // The next one comes after this alarm's time (after now, when the alarm came late).
                plan(app, maxOf(DateTime(intent.getLongExtra("at", 0L)), DateTime.now()))
            }
        }
    }

    /** Sets the alarm of the first notification time after [after], while the notifications are on. */
    private fun plan(context: Context, after: DateTime) {
        val settings = AppSettingsStore(context)
        if (!settings.isFNotificationsEnabled) return
        val time = settings.fNotificationsTime
        var at = after.withTime(time / 60, time % 60, 0, 0).minusMinutes(settings.fNotificationsBefore)
        while (!at.isAfter(after)) at = at.plusDays(1)
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms.set(AlarmManager.RTC_WAKEUP, at.millis, alarm(context, at.millis))
    }

    private fun cancel(context: Context) {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarm(context, 0L))
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    /** The alarm's broadcast back to this receiver; [at] is its time (extras don't tell alarms apart). */
    private fun alarm(context: Context, at: Long): PendingIntent {
        val intent = Intent(context, FPReceiver::class.java).setAction(ACTION_NOTIFY).putExtra("at", at)
        return PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Posts the fish activity of the notification time's day (the alarm's time [at] plus "notify
     * before") at the forecast location; nothing while there is no location.
     */
    private fun post(context: Context, at: Long) {
        val settings = AppSettingsStore(context)
        val place = ForecastLocationSource(context)
        val location = place.location ?: return
        val zone = DateTimeZone.getDefault()
        val day = DateTime(at, zone).plusMinutes(settings.fNotificationsBefore).withTimeAtStartOfDay()
        val twelveHour = !DateFormat.is24HourFormat(context)
        val builder = FP_FishActivityBuilder(DateTime.now(zone), zone, location, null)
        val activity = builder.buildFor(day, settings, twelveHour)
        val rating = context.resources.getStringArray(R.array.forecast_daily_activity_amounts_full)[builder.activityLevelOf(day)]
        val major = context.getString(R.string.fa_major_periods) + ": " +
            ForecastWidgetProvider.periods(context, activity.majorTimes, FP_FishActivity.MAJOR_PERIOD_MINUTES, zone, twelveHour)
        val minor = context.getString(R.string.fa_minor_periods) + ": " +
            ForecastWidgetProvider.periods(context, activity.minorTimes, FP_FishActivity.MINOR_PERIOD_MINUTES, zone, twelveHour)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val sound = if (settings.isFNotificationsSound) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) else null
        val vibration = if (settings.isFNotificationsVibrate) longArrayOf(0, 400, 250, 400) else null
        val channelId = channel(context, manager, sound, vibration)
        val open = Intent(context, LoadingActivity::class.java)
            .setAction("FORECAST")
            .putExtra("source", "notification")
            .putExtra("target", "fishactivity")
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_fp_hook)
            .setColor(context.resources.getColor(R.color.primaryColor))
            .setContentTitle(rating)
            .setContentText(major)
            .setStyle(NotificationCompat.BigTextStyle().bigText(major + "\n" + minor))
            .setSubText(place.name)
            .setSound(sound)
            .setVibrate(vibration)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
        BaseChartActivity.ForecastSettings(context).incrementNotificationShowCount()
    }

    /**
     * From Android 8 a notification sounds and vibrates as its channel says, and a channel keeps
     * what it was made with: each setting of sound and vibration has its channel ("fp_fa", "_s",
     * "_v"), the others are removed. Below Android 8 the notification's own sound and vibration count.
     */
    private fun channel(context: Context, manager: NotificationManager, sound: Uri?, vibration: LongArray?): String {
        val id = "fp_fa" + (if (sound != null) "_s" else "") + (if (vibration != null) "_v" else "")
        if (AndroidVersion.isAtLeastO) {
            listOf("fp_fa", "fp_fa_s", "fp_fa_v", "fp_fa_s_v").filter { it != id }.forEach(manager::deleteNotificationChannel)
            val channel = NotificationChannel(id, context.getString(R.string.pref_tag_title_fish_notif), NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(sound, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            channel.enableVibration(vibration != null)
            channel.vibrationPattern = vibration
            manager.createNotificationChannel(channel)
        }
        return id
    }

    companion object {
        /** The notification's id, which the fish activity screen cancels when the notification opens it. */
        private const val NOTIFICATION_ID = 1100
        private const val ACTION_NOTIFY = "FP_N"
    }
}
