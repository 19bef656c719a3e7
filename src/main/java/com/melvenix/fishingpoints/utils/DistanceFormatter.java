package com.melvenix.fishingpoints.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Formats a distance in metres in the unit chosen under "settings_distance_units": 0 metric (m,
 * km), 1 imperial (ft, mi), 2 nautical (NM). The unit is read once and again on refreshUnits().
 */
public class DistanceFormatter
{
    public static final int UNITS_METRIC = 0;
    public static final int UNITS_IMPERIAL = 1;
    public static final int UNITS_NAUTICAL = 2;

    private static final float FEET_PER_METER = 3.28084f;
    private static final float METERS_PER_MILE = 1609.344f;
    private static final float METERS_PER_NAUTICAL_MILE = 1852f;

    private final Context context;
    private int units = UNITS_METRIC;
    /** The unit setting as last read by any formatter, for the static toDisplayUnits. */
    private static volatile int lastReadUnits = UNITS_METRIC;

    public DistanceFormatter(Context context)
    {
        this.context = context;
        refreshUnits();
    }

    /**
     * A distance for analytics events: metres with one decimal, whatever the unit setting, e.g.
     * 1234.56 gives "1234.6".
     */
    public static String format(float meters)
    {
        return String.format(Locale.US, "%.1f", meters);
    }

    /**
     * A distance in the large unit of the unit setting last read: km, mi or NM, e.g. 1500 m gives
     * 1.5 (km), 0.93 (mi) or 0.81 (NM).
     */
    public static float toDisplayUnits(float meters)
    {
        switch (lastReadUnits)
        {
            case UNITS_IMPERIAL:
                return meters / METERS_PER_MILE;
            case UNITS_NAUTICAL:
                return meters / METERS_PER_NAUTICAL_MILE;
            case UNITS_METRIC:
            default:
                return meters / 1000f;
        }
    }

    /**
     * Reads the unit setting again, after the user has changed it.
     */
    public void refreshUnits()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try
        {
            units = Integer.parseInt(prefs.getString("settings_distance_units", "0"));
        }
        catch (NumberFormatException | ClassCastException e)
        {
            units = UNITS_METRIC;
        }
        lastReadUnits = units;
    }

    /**
     * Goes to the next unit (metric, imperial, nautical, then metric again) and keeps it in the
     * settings.
     */
    public void switchDistanceUnit()
    {
        units = (units + 1) % 3;
        lastReadUnits = units;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("settings_distance_units", Integer.toString(units)).apply();
    }

    /**
     * Short distances in the small unit, from 1 km / 1 mi on in the large one with one decimal:
     * 250 gives "250 m" or "820 ft", 1500 gives "1.5 km" or "4921 ft", 2000 gives "1.2 mi";
     * nautical is always in NM, 1500 gives "0.81 NM".
     */
    public String formatDistance(float meters)
    {
        switch (units)
        {
            case UNITS_IMPERIAL:
                if (meters < METERS_PER_MILE)
                    return String.format(Locale.getDefault(), "%.0f ft", meters * FEET_PER_METER);
                return String.format(Locale.getDefault(), "%.1f mi", meters / METERS_PER_MILE);
            case UNITS_NAUTICAL:
                return String.format(Locale.getDefault(), "%.2f NM", meters / METERS_PER_NAUTICAL_MILE);
            case UNITS_METRIC:
            default:
                if (meters < 1000f)
                    return String.format(Locale.getDefault(), "%.0f m", meters);
                return String.format(Locale.getDefault(), "%.1f km", meters / 1000f);
        }
    }
}
