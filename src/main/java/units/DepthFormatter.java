package units;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Formats a water depth given in metres: in metres for metric distance units
 * ("settings_distance_units" 0), in feet for imperial and nautical ones. 4.2 gives "4.2 m" or
 * "13.8 ft".
 */
public class DepthFormatter
{
    private static final float FEET_PER_METER = 3.28084f;

    private final Context context;

    public DepthFormatter(Context context)
    {
        this.context = context;
    }

    public String formatDepth(float meters)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean metric;
        try
        {
            metric = Integer.parseInt(prefs.getString("settings_distance_units", "0")) == 0;
        }
        catch (NumberFormatException | ClassCastException e)
        {
            metric = true;
        }
        if (metric)
            return String.format(Locale.getDefault(), "%.1f m", meters);
        return String.format(Locale.getDefault(), "%.1f ft", meters * FEET_PER_METER);
    }
}
