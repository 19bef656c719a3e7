/*
 * Static setters, each writing one dependency into one field of the given ForecastBaseActivity.
 * None checks for null, so passing null clears that field. The fields must be reachable from this
 * package for the assignments to compile.
 */
package unnamed;

import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2;

public abstract class ModelFieldSetters {
    public static void setAdsManager(ForecastBaseActivity instance, AdsInitializer adsInitializer) {
        instance.adsManager = adsInitializer;
    }

    public static void setConnectionCheck(ForecastBaseActivity instance, ConnectivityChecker networkMonitor) {
        instance.connectionCheck = networkMonitor;
    }

    public static void setDateTimeConverter(ForecastBaseActivity instance, RelativeDateFormatter relativeDateFormatter) {
        instance.dateTimeConverter = relativeDateFormatter;
    }

    public static void setFpGeocoder(ForecastBaseActivity instance, FP_Geocoder2 fP_Geocoder) {
        instance.fpGeocoder = fP_Geocoder;
    }

    public static void setFpTimezoneApiService(ForecastBaseActivity instance, ForecastApis.TimezoneApi timezoneApi) {
        instance.fpTimezoneApiService = timezoneApi;
    }

    /**
     * Stores a DateFormatter into the field named resourceProvider.
     */
    public static void setResourceProvider(ForecastBaseActivity instance, DateFormatter dateFormatter) {
        instance.resourceProvider = dateFormatter;
    }
}
