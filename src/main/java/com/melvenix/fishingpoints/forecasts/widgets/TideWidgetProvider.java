/*
 * onUpdate prefers the saved tide station over the forecast location, plans the next update and
 * sends a header-only view. It then loads today's tide data and repaints all the given widget ids
 * when the loader reports success, no data or failure. Those three callbacks repaint through the
 * shared show method, which also finishes the pending broadcast result taken from goAsync;
 * onDailyTide does neither. views() builds the header and tap target afresh for each repaint.
 */
package com.melvenix.fishingpoints.forecasts.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData;
import com.melvenix.fishingpoints.forecasts.tides.models.FP_DailyExtremes;
import com.melvenix.fishingpoints.forecasts.tides.models.TideData;
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide;
import com.melvenix.fishingpoints.forecasts.tides.utils.TideUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import settings.AppSettings;
import unnamed.ApiConfig;
import unnamed.AppSettingsStore;
import unnamed.TideLoader;
import unnamed.UnitFormatter;
import unnamed.WidgetAlarmScheduler;

/**
 * The tide widget: today's high and low waters at the tide station picked in the station picker,
 * else at the forecast location, loaded and computed as the tides screen does (TideLoader from the
 * forecast server, the day's extremes on the chosen datum). The app names it to find the tide
 * widgets placed on the home screen and to send them APPWIDGET_UPDATE broadcasts. A tap opens the
 * tides screen through LoadingActivity; the next update is planned by WidgetAlarmScheduler (type 1).
 */
public class TideWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The loader's callbacks use this context after onUpdate has returned, so it is taken once
        // and shared.
        Context app = context.getApplicationContext();
        AppSettings settings = new AppSettings(app);
        ForecastLocationSource source = new ForecastLocationSource(app);
        // Name and location read the same saved-station setting, so a saved station's name goes
        // with its own coordinates.
        String name = settings.hasSavedTideStation() ? settings.getSavedTideStationName() : source.getName();
        LatLng location = settings.hasSavedTideStation() ? settings.getSavedTideStationCoordinates() : source.getLocation();

        RemoteViews views = views(app, name);
        // Planned before the early return, so a missing location still gets a later update.
        new WidgetAlarmScheduler(app, 1).update();
        // No location: the high-times line carries the note and no load starts.
        if (location == null) {
            views.setTextViewText(R.id.tvWidgetHighTimes, app.getString(R.string.string_no_location));
            appWidgetManager.updateAppWidget(appWidgetIds, views);
            return;
        }
        // The header goes out first, so the name and date show while the load runs.
        appWidgetManager.updateAppWidget(appWidgetIds, views);

        // The receiver stays alive until the server answers (null when called outside a broadcast).
        final PendingResult pending = goAsync();
        new TideLoader(app, new ApiConfig(app), new TideLoader.ResultListener() {
            @Override
            public void onSuccess(@NonNull JSON_TideData data, DateTime date) {
                // Converted onto the datum from the settings; a null result reaches show as null
                // and ends up as the no-data text.
                TideData tideData = TideUtils.Companion.toTideData(data, new AppSettingsStore(app).getTideDatum());
                show(tideData != null ? dailyTide(app, tideData) : null, null);
            }

            @Override
            public void onNoData(@NonNull JSON_TideData data, DateTime date) {
                show(null, app.getString(R.string.string_weather_no_data));
            }

            @Override
            public void onFailed() {
                show(null, app.getString(R.string.toast_tide_fail));
            }

            @Override
            public void onDailyTide(FP_DailyTide dailyTide, TideData tideData, DateTime date) {
            }

            private void show(FP_DailyTide tide, String message) {
                RemoteViews result = views(app, name);
                // Anything other than DailyTideData, null included, takes the message branch.
                if (tide instanceof FP_DailyTide.DailyTideData) {
                    FP_DailyTide.DailyTideData day = (FP_DailyTide.DailyTideData) tide;
                    // Times use the tide data's zone when it has one, else the device zone.
                    DateTimeZone zone = day.getTimeZone() != null ? day.getTimeZone() : DateTimeZone.getDefault();
                    FP_DailyExtremes extremes = day.getExtremes();
                    UnitFormatter units = new UnitFormatter(app);
                    // Empty times show "-", while empty heights stay blank.
                    result.setTextViewText(R.id.tvWidgetHighTimes, orDash(units.formatExtremeTimes(extremes.getHighTides(), zone)));
                    result.setTextViewText(R.id.tvWidgetHighHeights, orEmpty(units.formatExtremeHeights(extremes.getHighTides())));
                    result.setTextViewText(R.id.tvWidgetLowTimes, orDash(units.formatExtremeTimes(extremes.getLowTides(), zone)));
                    result.setTextViewText(R.id.tvWidgetLowHeights, orEmpty(units.formatExtremeHeights(extremes.getLowTides())));
                } else {
                    result.setTextViewText(R.id.tvWidgetHighTimes, message != null ? message : app.getString(R.string.string_weather_no_data));
                }
                appWidgetManager.updateAppWidget(appWidgetIds, result);
                // Each callback that repaints ends the async broadcast here, once per load.
                if (pending != null)
                    pending.finish();
            }
        }).requestTides(location, DateTime.now().withTimeAtStartOfDay());
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last tide widget is removed.
        new WidgetAlarmScheduler(context.getApplicationContext(), 1).cancelAlarm();
    }

    /** The day's curve and extremes, as a tide page computes them (TideViewModel). */
    private static FP_DailyTide dailyTide(Context context, TideData data) {
        // Data without a current datum falls back to "msl".
        String datum = data.getCurrentTidalDatum() != null ? data.getCurrentTidalDatum() : "msl";
        return TideUtils.Companion.getDailyTide(data, datum, !DateFormat.is24HourFormat(context), false, -1);
    }

    private static RemoteViews views(Context context, String name) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_tides);
        // Request code 1 keeps this apart from the fish activity (0) and moon (2) widgets.
        views.setOnClickPendingIntent(R.id.widgetRoot, ForecastWidgetProvider.openScreen(context, "tides", 1));
        views.setTextViewText(R.id.tvWidgetLocation, name != null ? name : "");
        // Every repaint rebuilds the header, since each one sends a whole new RemoteViews.
        views.setTextViewText(R.id.tvWidgetDate, ForecastWidgetProvider.formatDay(context, DateTime.now().withTimeAtStartOfDay()));
        return views;
    }

    private static String orDash(String text) {
        return text == null || text.isEmpty() ? "-" : text;
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
