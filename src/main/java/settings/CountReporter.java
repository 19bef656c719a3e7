package settings;

import android.content.Context;

/** The settings counters that screens report to, and the forecast location's name. */
public class CountReporter extends AppSettings {
    private final Context context;

    public CountReporter(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    /** The city of the saved forecast location, or null when none is known. */
    public String getWeatherLocationName() {
        if (!isCityNameKnown()) return null;
        String city = getSavedCityNames()[0];
        return city == null || city.isEmpty() ? null : city;
    }
}
