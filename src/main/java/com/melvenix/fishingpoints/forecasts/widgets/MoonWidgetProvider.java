/*
 * Follows the same onUpdate shape as ForecastWidgetProvider and borrows its openScreen, formatDay
 * and clock helpers. The phase comes from three MoonTimes samples combined by MoonPhase. Sunrise,
 * sunset, moonrise and moonset come from one MoonCalculator built at noon of the day, and an event
 * that does not happen shows "--". Each update ends by asking WidgetAlarmScheduler type 2 for the
 * next run, and onDisabled cancels it.
 */
package com.melvenix.fishingpoints.forecasts.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Locale;
import java.util.TimeZone;

import unnamed.MoonCalculator;
import unnamed.MoonIcons;
import unnamed.MoonPhase;
import unnamed.MoonTimes;
import unnamed.SunEventCalculator;
import unnamed.WidgetAlarmScheduler;

/**
 * The sun and moon widget: today's moon phase and illumination, sunrise, sunset, moonrise and
 * moonset at the forecast location, computed as the sun and moon screen computes them. A tap opens
 * that screen through LoadingActivity; the next update is planned by WidgetAlarmScheduler (type 2).
 */
public class MoonWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_moon);
        // Request code 2 keeps this PendingIntent separate from those of the fish activity (0) and
        // tide (1) widgets.
        views.setOnClickPendingIntent(R.id.widgetRoot, ForecastWidgetProvider.openScreen(context, "solunar", 2));

        ForecastLocationSource source = new ForecastLocationSource(context);
        LatLng location = source.getLocation();
        DateTimeZone zone = DateTimeZone.getDefault();
        DateTime day = DateTime.now(zone).withTimeAtStartOfDay();
        views.setTextViewText(R.id.tvWidgetLocation, source.getName() != null ? source.getName() : "");
        views.setTextViewText(R.id.tvWidgetDate, ForecastWidgetProvider.formatDay(context, day));

        // No location: the phase line carries the note, the sun and moon lines are emptied, and no
        // icon is set.
        if (location == null) {
            views.setTextViewText(R.id.tvWidgetPhase, context.getString(R.string.string_no_location));
            views.setTextViewText(R.id.tvWidgetSun, "");
            views.setTextViewText(R.id.tvWidgetMoon, "");
        } else {
            // MoonTimes and MoonCalculator take a java.util.TimeZone, so the Joda zone is
            // converted once here.
            TimeZone tz = zone.toTimeZone();
            double lat = location.latitude;
            double lng = location.longitude;
            // The day's principal phase, from three samples of the day (as the screen's page).
            MoonTimes p1 = new MoonTimes(day.toDate(), tz, lat, lng);
            MoonTimes p2 = new MoonTimes(day.plusHours(12).toDate(), tz, lat, lng);
            MoonTimes p3 = new MoonTimes(day.plusHours(24).toDate(), tz, lat, lng);
            // The samples are taken at midnight, noon and the next midnight; quantizeFraction
            // turns their three fractions into one phase, which picks both the icon and the name.
            float phase = MoonPhase.Companion.quantizeFraction((float) p1.mMoonPhase.getPhaseFraction(),
                    (float) p2.mMoonPhase.getPhaseFraction(), (float) p3.mMoonPhase.getPhaseFraction());
            views.setImageViewResource(R.id.ivWidgetMoon, MoonIcons.INSTANCE.getIconResId(phase));
            // Illumination comes from the noon sample, shown as a percent with one decimal in the
            // default locale: 0.4567 shows as 45.7%.
            views.setTextViewText(R.id.tvWidgetPhase, MoonPhase.Companion.getMoonPhaseName(phase, context) + " "
                    + String.format(Locale.getDefault(), "%.1f", p2.mMoonPhase.getIllumination() * 100.0) + "%");

            boolean twelveHour = !DateFormat.is24HourFormat(context);
            // One calculator at noon of the local day serves both the sun and the moon events.
            MoonCalculator calculator = new MoonCalculator(day.withHourOfDay(12).toDate(), tz, lat, lng);
            SunEventCalculator sun = calculator.sunTimes();
            MoonTimes moon = calculator.moonTimes();
            // Three spaces separate rise from set on each line.
            views.setTextViewText(R.id.tvWidgetSun,
                    event(context, R.string.string_weather_sunrise, sun.hasSunrise(), sun.getSunriseTime(), zone, twelveHour) + "   "
                            + event(context, R.string.string_weather_sunset, sun.hasSunset(), sun.getSunsetTime(), zone, twelveHour));
            views.setTextViewText(R.id.tvWidgetMoon,
                    event(context, R.string.sun_moon_moonrise, moon.hasRise(), moon.getRiseTime(), zone, twelveHour) + "   "
                            + event(context, R.string.sun_moon_moonset, moon.hasSet(), moon.getSetTime(), zone, twelveHour));
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        new WidgetAlarmScheduler(context.getApplicationContext(), 2).update();
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last moon widget is removed.
        new WidgetAlarmScheduler(context.getApplicationContext(), 2).cancelAlarm();
    }

    private static String event(Context context, int label, boolean happens, long millis, DateTimeZone zone, boolean twelveHour) {
        // millis is formatted only when happens is true; otherwise the label is followed by "--".
        return context.getString(label) + " " + (happens ? ForecastWidgetProvider.clock(millis, zone, twelveHour) : "--");
    }
}
