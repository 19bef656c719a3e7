package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.json.tides.JSON_TideStation;

/**
 * The app's own settings and counters, kept in the default shared preferences under the
 * "settings_" keys that the settings screens and the backup use.
 */
public class AppSettings {
    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void increment(String key) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    private int parseInt(String key, int def) {
        try {
            return Integer.parseInt(prefs.getString(key, Integer.toString(def)));
        } catch (NumberFormatException | ClassCastException e) {
            return def;
        }
    }

    // ---- premium ----

    /** Premium bought through one of the purchase screens of this install. */
    public boolean isPremiumActive() {
        return prefs.getBoolean("settings_premium_monthly", false) || prefs.getBoolean("settings_premium_yearly", false);
    }

    public void onMonthlyPurchased() {
        prefs.edit().putBoolean("settings_premium_monthly", true).apply();
    }

    public void onYearlyPurchased() {
        prefs.edit().putBoolean("settings_premium_yearly", true).apply();
    }

    public void setMonthlyPurchased() {
        onMonthlyPurchased();
    }

    public void setYearlyPurchased() {
        onYearlyPurchased();
    }

    // ---- purchase screen ----

    /** Reloads the values from the preferences; they are read on each call, so nothing to do. */
    public void load() {
    }

    public void recordView() {
        increment("settings_p_view_cnt");
    }

    public void incrementPurchaseViewCount() {
        recordView();
    }

    public int getViewCount() {
        return getInt("settings_p_view_cnt", 0);
    }

    public int getPurchaseViewCount() {
        return getViewCount();
    }

    public void setPurchaseScreenSeen() {
        prefs.edit().putBoolean("settings_p_seen", true).apply();
    }

    /** A regular sale runs for three days from the time stored when it started. */
    public boolean hasRegularSale() {
        long start = prefs.getLong("settings_reg_sale_start", 0L);
        return start > 0 && getRegularSaleDays() < 3;
    }

    public boolean isRegularSaleActive() {
        return hasRegularSale();
    }

    /** Whole days since the regular sale started. */
    public int getRegularSaleDays() {
        long start = prefs.getLong("settings_reg_sale_start", 0L);
        if (start <= 0) return 0;
        return (int) ((System.currentTimeMillis() - start) / 86_400_000L);
    }

    public int getRegularSaleDaysLeft() {
        return Math.max(0, 3 - getRegularSaleDays());
    }

    /** Ends the regular sale (a purchase was made during it). */
    public void clearRegularSale() {
        prefs.edit().remove("settings_reg_sale_start").apply();
    }

    /** Starts a regular sale now (a push message announced it). */
    public void startRegularSale() {
        prefs.edit().putLong("settings_reg_sale_start", System.currentTimeMillis()).apply();
    }

    // ---- locations list ----

    public boolean isDialogShown() {
        return prefs.getBoolean("settings_first_loc_dialog", false);
    }

    public void markDialogShown() {
        prefs.edit().putBoolean("settings_first_loc_dialog", true).apply();
    }

    public int getLocationsCount() {
        return getInt("settings_loc_totsave_cnt", 0);
    }

    /** Catches saved so far (the counter the catch saving keeps). */
    public int getCatchCount() {
        return getInt("settings_catches_saved", 0);
    }

    public int getTrotlineCount() {
        return getInt("settings_trot_totsave_cnt", 0);
    }

    public int getSortOrder() {
        return getInt("settings_sort_order", 0);
    }

    public void setSortOrder(int order) {
        prefs.edit().putInt("settings_sort_order", order).apply();
    }

    /** Last known device position: latitude at index 0, longitude at index 1. */
    public float[] getLastKnownCoords() {
        return new float[]{prefs.getFloat("settings_last_lat", 0f), prefs.getFloat("settings_last_lng", 0f)};
    }

    public void setCoordinates(float latitude, float longitude) {
        prefs.edit().putFloat("settings_last_lat", latitude).putFloat("settings_last_lng", longitude).apply();
    }

    // ---- forecast location ----

    /** Saved forecast position: latitude at index 0, longitude at index 1. */
    public float[] getSavedLocation() {
        return new float[]{prefs.getFloat("settings_weather_lat", 0f), prefs.getFloat("settings_weather_lng", 0f)};
    }

    public boolean isLocationSet() {
        return prefs.contains("settings_weather_lat") && prefs.contains("settings_weather_lng");
    }

    public void saveCoordinates(float latitude, float longitude) {
        prefs.edit().putFloat("settings_weather_lat", latitude).putFloat("settings_weather_lng", longitude)
                .putBoolean("settings_weather_gps", false).apply();
    }

    public void saveGpsLocation(float latitude, float longitude) {
        prefs.edit().putFloat("settings_weather_lat", latitude).putFloat("settings_weather_lng", longitude)
                .putBoolean("settings_weather_gps", true).apply();
    }

    public boolean isSavedLocationFromGps() {
        return prefs.getBoolean("settings_weather_gps", false);
    }

    public boolean isCityNameKnown() {
        return prefs.getBoolean("settings_weather_city_known", false);
    }

    public void setCityResolved(boolean resolved) {
        prefs.edit().putBoolean("settings_weather_city_known", resolved).apply();
    }

    /** City at index 0, country at index 1. */
    public String[] getSavedCityNames() {
        return new String[]{prefs.getString("settings_weather_city", ""), prefs.getString("settings_weather_country", "")};
    }

    public void saveCityNames(String city, String country) {
        prefs.edit().putString("settings_weather_city", city).putString("settings_weather_country", country)
                .putBoolean("settings_weather_city_known", true).apply();
    }

    public void markLocationChanged() {
        increment("settings_forecast_loc_count");
    }

    public int getChangeCount() {
        return getInt("settings_forecast_loc_count", 0);
    }

    public void countViewedScreen() {
        increment("settings_forecast_loc_view_cnt");
    }

    public boolean isZoomButtonsEnabled() {
        return prefs.getBoolean("settings_map_zoom", false);
    }

    public boolean hasSavedTideStation() {
        return prefs.getString("settings_ts_id", null) != null;
    }

    public void saveTideStation(JSON_TideStation station) {
        SharedPreferences.Editor editor = prefs.edit().putString("settings_ts_id", station.getId()).putString("settings_ts_name", station.getName());
        if (station.getLat() != null && station.getLon() != null)
            editor.putFloat("settings_ts_lat", station.getLat().floatValue()).putFloat("settings_ts_lng", station.getLon().floatValue());
        editor.apply();
    }

    /** The same, for a station of the tide station list (forecasts.tides.json). */
    public void saveTideStation(com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation station) {
        SharedPreferences.Editor editor = prefs.edit().putString("settings_ts_id", station.getId()).putString("settings_ts_name", station.getName());
        if (station.getLat() != null && station.getLon() != null)
            editor.putFloat("settings_ts_lat", station.getLat().floatValue()).putFloat("settings_ts_lng", station.getLon().floatValue());
        editor.apply();
    }

    public void clearSavedTideStation() {
        prefs.edit().remove("settings_ts_id").remove("settings_ts_name").remove("settings_ts_lat").remove("settings_ts_lng").apply();
    }

    public LatLng getSavedTideStationCoordinates() {
        return new LatLng(prefs.getFloat("settings_ts_lat", 0f), prefs.getFloat("settings_ts_lng", 0f));
    }

    public String getSavedTideStationName() {
        return prefs.getString("settings_ts_name", null);
    }

    public String getSavedTideStationId() {
        return prefs.getString("settings_ts_id", null);
    }

    public void incrementTideSelectCount() {
        increment("settings_ts_select_cnt");
    }

    public void incrementTideSuggestCount() {
        increment("settings_ts_view_cnt");
    }

    // ---- map, compass and details ----

    public int getCoordinateFormat() {
        return parseInt("settings_coordinate_formats", 0);
    }

    public int getCoordinatesFormat() {
        return getCoordinateFormat();
    }

    public void markGpsSearchDialogShown() {
        prefs.edit().putBoolean("settings_gps_search_dialog", true).apply();
    }

    public void incrementLocationDetailsViewCount() {
        increment("settings_loc_details_cnt");
    }

    public int getTrollingOverlayOption() {
        return getInt("settings_trolling_overlay", 0);
    }

    /** A map type other than the plain Google one (normal) is chosen. */
    public boolean isCustomMapTypeEnabled() {
        return getMapTypeId() != 1;
    }

    /** The map type chosen in the map settings: 1 normal, 4 hybrid, 20 night, 40 nautical. */
    public int getMapTypeId() {
        return getInt("settings_map_type", 1);
    }

    /** Chosen in the map settings sheet: 1 normal, 4 hybrid, 20 night, 40 nautical. */
    public void setMapTypeId(int type) {
        putValue("settings_map_type", type);
    }

    /** The Google map type (1 normal, 2 satellite, 3 terrain, 4 hybrid) under the chosen one: night and nautical draw over the normal map. */
    public int getGoogleMapType() {
        int id = getMapTypeId();
        return id >= 1 && id <= 4 ? id : 1;
    }

    public boolean isNightMode() {
        return getMapTypeId() == 20;
    }

    public double getAnchorRadius() {
        return prefs.getFloat("settings_anchor_radius", 30f);
    }

    public void incrementAnchorCount() {
        increment("settings_anchor_cnt");
    }

    // ---- recording and navigation ----

    public void markRecordingStarted() {
        increment("settings_rec_cnt");
    }

    public void registerRecordingStart() {
        markRecordingStarted();
    }

    public void incrementNavigationCount() {
        increment("settings_navi_cnt");
    }

    /** Adds to the total navigation time (ms) kept for one navigation type. */
    public void addNavigationTime(int navigationType, long time) {
        String key = "settings_navi_time_" + navigationType;
        prefs.edit().putLong(key, prefs.getLong(key, 0L) + time).apply();
    }

    /** Arrival distance in meters, from the navigation sensitivity setting. */
    public int getNavigationArrivalDistance() {
        return parseInt("settings_sensitivity", 6);
    }

    // ---- backup ----

    /** 0 = Wi-Fi only, 1 = Wi-Fi or mobile data. */
    public int getConnection() {
        return getInt("settings_backup_connection", 0);
    }

    public int getAutoBackupMode() {
        return getConnection();
    }

    /** 0 = off, then the entries of the backup schedule list. */
    public int getSchedule() {
        return getInt("settings_backup_schedule", 0);
    }

    public boolean isAutoBackupOn() {
        return getSchedule() > 0;
    }

    public boolean isAutoBackupEnabled() {
        return isAutoBackupOn();
    }

    /** Turns automatic backup off and forgets its last time. */
    public void reset() {
        prefs.edit().putInt("settings_backup_schedule", 0).remove("settings_backup_time").apply();
    }

    public void saveAutoBackupTime() {
        prefs.edit().putLong("settings_backup_time", System.currentTimeMillis()).apply();
    }

    public void clearAutoBackupTime() {
        prefs.edit().remove("settings_backup_time").apply();
    }

    public boolean areNotificationsEnabled() {
        return prefs.getBoolean("settings_backup_notifications", true);
    }

    public String getCheckKey() {
        return prefs.getString("settings_check_key", "");
    }

    public void setCheckEnabled(boolean enabled) {
        prefs.edit().putBoolean("settings_check_enabled", enabled).apply();
    }

    public void markRestored() {
        prefs.edit().putBoolean("settings_restored", true).apply();
    }

    // ---- first run ----

    /** Marks the first run as started, before the intro is shown. */
    public void prepare() {
        if (!prefs.contains("settings_session_first")) {
            prefs.edit().putLong("settings_session_first", System.currentTimeMillis()).apply();
        }
    }

    /** The intro is done. */
    public void finishSetup() {
        prefs.edit().putBoolean("settings_intro_done", true).apply();
    }

    public int getSessionCount() {
        return getInt("settings_session_count", 0);
    }

    /** The old purchase screen's purchase labels carry the sessions since this stored start session; nothing in this tree stores it yet. */
    public boolean hasStartTime() {
        return prefs.contains("settings_hs_start");
    }

    /** The stored start session, or -1. */
    public int getStartTime() {
        return getInt("settings_hs_start", -1);
    }

    // ---- older purchase screens ----

    /** Part of the store key kept in this class; the key is not in this source tree. */
    public static String getKeyPart() {
        return "";
    }

    public static String settingsKey() {
        return getKeyPart();
    }

    public static String getSettingsKey() {
        return getKeyPart();
    }

    public boolean isBasicSaleActive() {
        return hasRegularSale();
    }

    public int getBasicSaleDaysLeft() {
        return getRegularSaleDaysLeft();
    }

    /** A discount on the basic plan comes only with a running sale. */
    public boolean hasBasicDiscount() {
        return hasRegularSale();
    }

    public void markPurchaseViewed() {
        setPurchaseScreenSeen();
    }

    public void markPurchaseScreenShown() {
        setPurchaseScreenSeen();
    }

    public void recordPurchaseView() {
        recordView();
    }

    /** The code of the running PRS offer, as the remote settings name it ("prs_code"; none: empty). */
    public String getPrsCode() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("prs_code");
    }

    /** The PRS offer with this code was shown. */
    public void setShownPrsCode(String code) {
        prefs.edit().putString("settings_prs_shown_code", code).apply();
    }
}
