/*
 * Schedules the next broadcast that asks one kind of home-screen widget to refresh, timed in the
 * zone of the saved forecast location. The constructor builds a broadcast PendingIntent carrying
 * that provider's widget ids. update() loads the location on an IO coroutine, then switches to the
 * main dispatcher to compute the next trigger time and register it with AlarmManager.
 * cancelAlarm() removes the alarm held by that same PendingIntent.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.forecasts.widgets.ForecastWidgetProvider
import com.melvenix.fishingpoints.forecasts.widgets.MoonWidgetProvider
import com.melvenix.fishingpoints.forecasts.widgets.TideWidgetProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import util.AndroidVersion.isAtLeastMarshmallow

class WidgetAlarmScheduler(
    private val context: Context,
    private var type: Int
) {

    /**
     * Null when type matches no provider, which makes scheduleAlarm and cancelAlarm do nothing.
     */
    private var pendingIntent: PendingIntent? = null

    init {
        // Widget type: 0 = forecast, 1 = tides, 2 = moon
        val providerClass: Class<*>? = when (type) {
            0 -> ForecastWidgetProvider::class.java
            1 -> TideWidgetProvider::class.java
            2 -> MoonWidgetProvider::class.java
            else -> null
        }

        if (providerClass != null) {
            val manager = AppWidgetManager.getInstance(context)
            // Ids are read once here, so this instance's intent lacks widgets added after
            // construction.
            val ids = manager.getAppWidgetIds(ComponentName(context, providerClass))
            val intent = Intent(context, providerClass).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            }
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, getPendingIntentFlags())
        }
    }

    private fun refreshZone() {
        CoroutineScope(Dispatchers.IO).launch {
            val appClass = context.applicationContext as AppClass
            val bundle = appClass.forecastManager.loadForecastLocation()

            // If no location is saved, no alarm is scheduled.
            bundle?.location?.also { location ->
                val zone = location.getTimeZone() ?: DateTimeZone.getDefault()
                CoroutineScope(Dispatchers.Main).launch {
                    scheduleAlarm(zone)
                }
            }
        }
    }

    private fun scheduleAlarm(zone: DateTimeZone) {
        val pi = pendingIntent
        if (type == -1 || pi == null) return

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = DateTime.now(zone)
        var time: Long
        when (type) {
            0 -> {
                // Forecast and moon widgets refresh at 00:01 of the next day in the location's
                // zone.
                val dt = now.withTime(0, 1, 0, 0).plusDays(1)
                time = dt.millis
            }

            1 -> {
                val min: Int = now.minuteOfHour
                // Before :15 goes to :16 this hour, :15 to :44 goes to :46, and :45 or later goes
                // to :16 next hour; e.g. 10:50 becomes 11:16.
                time = if (min < 45) {
                    val mins = if (min<15) 16 else 46
                    now.withMinuteOfHour(mins).millis
                } else {
                    now.withMinuteOfHour(16).plusHours(1).millis
                }
            }

            2 -> {
                time = now.withTime(0, 1, 0, 0).plusDays(1).millis
            }

            else -> {
                time = 0L
            }
        }

        val isMarshmallow = isAtLeastMarshmallow
        // Before Marshmallow a plain RTC alarm is set, which does not wake the device; later
        // versions use a wakeup alarm allowed to fire in idle mode.
        if (!isMarshmallow)
            alarmManager.set(AlarmManager.RTC, time, pi) else alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            time,
            pi
        )
    }

    fun update() {
        refreshZone()
    }

    fun getPendingIntentFlags(): Int {
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so a newer
        // scheduler refreshes the id list.
        return PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    }


    fun cancelAlarm() {
        val pi = pendingIntent
        if (pi != null) {
            val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Matching ignores extras, so this also cancels an alarm set by another instance of
            // the same type.
            mgr.cancel(pi)
        }
    }
}
