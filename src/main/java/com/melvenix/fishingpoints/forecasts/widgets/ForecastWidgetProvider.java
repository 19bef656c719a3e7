/*
 * Each onUpdate builds one RemoteViews for all the given widget ids. It shows a header with the
 * location name and today's date, then either a no-location note or the day's rating and period
 * lists from FP_FishActivityBuilder, and finally calls WidgetAlarmScheduler to plan the next run;
 * onDisabled cancels that alarm. The static helpers clock, formatDay and openScreen are also used
 * by the moon and tide widget providers, so their formats apply to those widgets too.
 */
package com.melvenix.fishingpoints.forecasts.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.LoadingActivity;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivity;
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.util.List;

import unnamed.AppSettingsStore;
import unnamed.WidgetAlarmScheduler;

/**
 * The fish activity widget: today's rating and major and minor periods at the forecast location,
 * computed as the fish activity screen computes them. A tap opens that screen through
 * LoadingActivity; the next update is planned by WidgetAlarmScheduler (type 0).
 */
public class ForecastWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_forecast);
        // Request code 0 keeps this PendingIntent apart from the moon (2) and tide (1) ones: those
        // differ only in extras, and extras do not tell PendingIntents apart.
        views.setOnClickPendingIntent(R.id.widgetRoot, openScreen(context, "fishactivity", 0));

        ForecastLocationSource source = new ForecastLocationSource(context);
        LatLng location = source.getLocation();
        DateTimeZone zone = DateTimeZone.getDefault();
        // Midnight today in the device zone: the day the rating and periods are computed for, and
        // the date shown.
        DateTime day = DateTime.now(zone).withTimeAtStartOfDay();
        views.setTextViewText(R.id.tvWidgetLocation, source.getName() != null ? source.getName() : "");
        views.setTextViewText(R.id.tvWidgetDate, formatDay(context, day));

        // No location: the rating line carries the note and both period lines are emptied.
        if (location == null) {
            views.setTextViewText(R.id.tvWidgetRating, context.getString(R.string.string_no_location));
            views.setTextViewText(R.id.tvWidgetMajor, "");
            views.setTextViewText(R.id.tvWidgetMinor, "");
        } else {
            boolean twelveHour = !DateFormat.is24HourFormat(context);
            FP_FishActivityBuilder builder = new FP_FishActivityBuilder(DateTime.now(zone), zone, location, null);
            FP_FishActivity activity = builder.buildFor(day, new AppSettingsStore(context), twelveHour);
            // The level is used as an index into forecast_daily_activity_amounts_full, so it must
            // fall within that array.
            int level = builder.activityLevelOf(day);
            views.setTextViewText(R.id.tvWidgetRating, context.getResources().getStringArray(R.array.forecast_daily_activity_amounts_full)[level]);
            views.setTextViewText(R.id.tvWidgetMajor, context.getString(R.string.fa_major_periods) + ": "
                    + periods(context, activity.getMajorTimes(), FP_FishActivity.MAJOR_PERIOD_MINUTES, zone, twelveHour));
            views.setTextViewText(R.id.tvWidgetMinor, context.getString(R.string.fa_minor_periods) + ": "
                    + periods(context, activity.getMinorTimes(), FP_FishActivity.MINOR_PERIOD_MINUTES, zone, twelveHour));
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        // Runs after every update, so each update plans the next one.
        new WidgetAlarmScheduler(context.getApplicationContext(), 0).update();
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last fish activity widget is removed; cancelling stops further timed
        // updates.
        new WidgetAlarmScheduler(context.getApplicationContext(), 0).cancelAlarm();
    }

    /** "start – end" of each period centred on [centres], or a note that the day has none. */
    public static String periods(Context context, List<Long> centres, int lengthMinutes, DateTimeZone zone, boolean twelveHour) {
        // centres must not be null; an empty list gives the fa_no_period text.
        if (centres.isEmpty())
            return context.getString(R.string.fa_no_period);
        // Half the period in milliseconds, in long arithmetic: minutes × 60,000 / 2. A 120-minute
        // period gives 3,600,000, one hour each side of the centre.
        long half = lengthMinutes * 30_000L;
        StringBuilder text = new StringBuilder();
        for (long centre : centres) {
            if (text.length() > 0)
                text.append(", ");
            // Ranges are joined by ", "; a centre at 12:00 with a 60-minute length gives 11:30 and
            // 12:30 in fa_period_range.
            text.append(context.getString(R.string.fa_period_range, clock(centre - half, zone, twelveHour), clock(centre + half, zone, twelveHour)));
        }
        return text.toString();
    }

    static String clock(long millis, DateTimeZone zone, boolean twelveHour) {
        // 13:05 shows as 13:05, or as 1:05 PM when twelveHour is set in an English default locale.
        return new DateTime(millis, zone).toString(twelveHour ? "h:mm a" : "HH:mm");
    }

    static String formatDay(Context context, DateTime day) {
        return day.toString(DateTimeFormat.forPattern("EEEE, d MMMM yyyy").withLocale(context.getResources().getConfiguration().locale));
    }

    /**
     * Opens the widget's screen through LoadingActivity, which routes "source" widget with its
     * "target"; the screens read "from" to know that a widget opened them.
     */
    static PendingIntent openScreen(Context context, String target, int requestCode) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra("source", "widget");
        intent.putExtra("target", target);
        intent.putExtra("from", "widget");
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent;
        // FLAG_IMMUTABLE keeps the receiver of the PendingIntent from altering the intent.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
