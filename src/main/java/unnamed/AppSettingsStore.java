package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's stored settings and usage counters, in the default shared preferences under the
 * "settings_" keys that the settings screens and the backup use.
 */
public class AppSettingsStore {
    private final SharedPreferences prefs;

    /** For the settings of settings.AppSettings that share these preferences. */
    private final Context context;

    public AppSettingsStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    private void increment(String key) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    // ---- forecast screens opened ----

    public int getForecastCount() {
        return getInt("settings_forecast_count");
    }

    public int getWeatherCount() {
        return getInt("settings_weather_count");
    }

    public int getTideCount() {
        return getInt("settings_tide_count");
    }

    public int getTideOverviewCount() {
        return getInt("settings_tide_overview_count");
    }

    public int getSunmoonCount() {
        return getInt("settings_sunmoon_count");
    }

    public int getMarineWeatherCount() {
        return getInt("settings_marineweather_count");
    }

    /** Forecast locations saved. */
    public int getForecastLocCount() {
        return getInt("settings_forecast_loc_count");
    }

    /** Changes of the forecast location. */
    public int getForecastRequestCount() {
        return getInt("settings_forecast_req_count");
    }

    /** App sessions in which a forecast was opened. */
    public int getForecastSessionCount() {
        return getInt("settings_forecast_session_count");
    }

    public void incrementForecastSessionCount() {
        increment("settings_forecast_session_count");
    }

    // The forecast location screens' counters, and the first GPS fix they saved.
    public void incrementForecastLocCount() {
        increment("settings_forecast_loc_count");
    }

    public void incrementLocationChangeCount() {
        increment("settings_forecast_req_count");
    }

    public void incrementTsSelectCount() {
        increment("settings_ts_select_cnt");
    }

    /** The map's zoom buttons are on (the same setting the forecast location pickers read). */
    public boolean isMapZoom() {
        return prefs.getBoolean("settings_map_zoom", false);
    }

    public void incrementTideSuggestCount() {
        increment("settings_ts_view_cnt");
    }

    public boolean hasLastKnownLocation() {
        return prefs.contains("settings_last_known_lat");
    }

    public void setLastKnownLocation(float latitude, float longitude) {
        prefs.edit().putFloat("settings_last_known_lat", latitude).putFloat("settings_last_known_lng", longitude).apply();
    }

    /** 1: backups may run on mobile data without asking. */
    public int getBackupNetworkMode() {
        return getInt("settings_backup_network_mode");
    }

    public void setBackupNetworkMode(int mode) {
        prefs.edit().putInt("settings_backup_network_mode", mode).apply();
    }

    /** Files shared from the app (one per file). */
    public int getShareCount() {
        return getInt("settings_share_cnt");
    }

    public void incrementShareCount() {
        increment("settings_share_cnt");
    }

    /** Counts the openings of the species list. */
    public void onSpeciesListOpened() {
        increment("settings_species_list_count");
    }

    /** The species list's water filter: 0 all, 1 fresh, 2 salt, 3 favourites. */
    public int getSpeciesWaterSearchType() {
        return getInt("settings_species_water_search_type");
    }

    public void setSpeciesWaterSearchType(int waterType) {
        prefs.edit().putInt("settings_species_water_search_type", waterType).apply();
    }

    /** The water station details' reading type (WaterMeasurement.MeasurementType's code; height by default). */
    public WaterMeasurement.MeasurementType getWaterType() {
        WaterMeasurement.MeasurementType type = WaterMeasurement.MeasurementType.Companion.fromCode(getInt("settings_water_type"));
        return type != null ? type : WaterMeasurement.MeasurementType.HEIGHT;
    }

    public void setWaterType(int code) {
        prefs.edit().putInt("settings_water_type", code).apply();
    }

    /** The water station details' chart interval (WaterMeasurement.WaterInterval's code; 24 hours by default). */
    public WaterMeasurement.WaterInterval getWaterMeasurement() {
        WaterMeasurement.WaterInterval interval = WaterMeasurement.WaterInterval.Companion.fromCode(getInt("settings_water_interval"));
        return interval != null ? interval : WaterMeasurement.WaterInterval.HOURS_24;
    }

    public void setWaterMeasurementInterval(int code) {
        prefs.edit().putInt("settings_water_interval", code).apply();
    }

    /** Counts the openings of the water station list. */
    public void incrementWsListViewCount() {
        increment("settings_ws_list_count");
    }

    /** The number of water stations the user keeps as favourites. */
    public void incrementWsFavouriteCount() {
        increment("settings_ws_favourite_count");
    }

    public void decrementWsFavouriteCount() {
        prefs.edit().putInt("settings_ws_favourite_count", Math.max(0, getInt("settings_ws_favourite_count") - 1)).apply();
    }

    /** The app session number of the last session in which a forecast was opened. */
    public int getForecastSessionLast() {
        return getInt("settings_forecast_session_last");
    }

    public void setForecastSessionLast(int session) {
        prefs.edit().putInt("settings_forecast_session_last", session).apply();
    }

    // ---- compass ----

    /** Kept once the user has finished the compass calibration; read as "settings_compass_calibrated". */
    public void setCompassCalibrated(boolean calibrated) {
        prefs.edit().putBoolean("settings_compass_calibrated", calibrated).apply();
    }

    // ---- ad consent ----

    /** The user is in the EU and the consent form left them non-personalized ads. */
    public boolean isNpaEu() {
        return prefs.getBoolean("settings_npa_eu", false);
    }

    public void setEuNpa(boolean npa) {
        prefs.edit().putBoolean("settings_npa_eu", npa).apply();
    }

    public boolean isNotEuNpa() {
        return !isNpaEu();
    }

    /** Personalized ads are allowed: the user has not chosen non-personalized ones. */
    public boolean isNpaAllowed() {
        return !prefs.getBoolean("settings_npa", false);
    }

    /** The user has chosen personalized or non-personalized ads on the ads consent screen. */
    public boolean isAdsConsentSet() {
        return prefs.contains("settings_npa");
    }

    public boolean isAdsPersonalized() {
        return isNpaAllowed();
    }

    /** When the choice was made (ms), 0 when unknown. */
    public long getAdsConsentTime() {
        return prefs.getLong("settings_npa_time", 0L);
    }

    public void setAdsConsent(boolean personalized) {
        prefs.edit().putBoolean("settings_npa", !personalized).putLong("settings_npa_time", System.currentTimeMillis()).apply();
    }

    // ---- units (ListPreference values "0", "1", ...) ----

    /** Catch weight unit: 0 kilograms, 1 pounds. */
    public int getWeightUnits() {
        return getIndex("settings_weight");
    }

    /** Catch length unit: 0 meters, 1 or 2 inches. */
    public int getLengthUnits() {
        return getIndex("settings_length");
    }

    /** Distance unit ("settings_distance_units"): 0 kilometers, 1 miles, 2 nautical miles. */
    public int getDistanceUnits() {
        return getIndex("settings_distance_units");
    }

    /** Tide height unit ("settings_tide_units"): 0 meters, 1 feet. */
    public int getTideUnits() {
        return getIndex("settings_tide_units");
    }

    /** Wave height unit ("settings_wave_height_units"): 0 meters, 1 feet. */
    public int getWaveHeightUnits() {
        return getIndex("settings_wave_height_units");
    }

    /** Temperature unit ("settings_temperature"): 0 Celsius, 1 Fahrenheit. */
    public int getTemperatureUnits() {
        return getIndex("settings_temperature");
    }

    /** Rainfall unit ("settings_precip"): 0 mm/h, 1 in/h; a value no unit has gives the default. */
    public RainfallFormatter.RainUnit getPrecipUnits() {
        RainfallFormatter.RainUnit unit = RainfallFormatter.RainUnit.Companion.fromCode(getIndex("settings_precip"));
        return unit != null ? unit : RainfallFormatter.RainUnit.Companion.getDefault();
    }

    /** Precipitation the hourly weather chart shows: 0 probability, 1 intensity. */
    public RainfallFormatter.PrecipType getPrecipType() {
        RainfallFormatter.PrecipType type = RainfallFormatter.PrecipType.Companion.fromCode(prefs.getInt("settings_hourly_precip_type", 0));
        return type != null ? type : RainfallFormatter.PrecipType.Probability;
    }

    public void setPrecipType(int type) {
        prefs.edit().putInt("settings_hourly_precip_type", type).apply();
    }

    /** Chart the hourly weather shows: 0 weather, 1 precipitation, 2 wind, 3 pressure. */
    public WeatherConverter.WeatherCategory getHourlyWeatherType() {
        WeatherConverter.WeatherCategory[] types = WeatherConverter.WeatherCategory.values();
        int i = prefs.getInt("settings_hourly_weather_type", 0);
        return i >= 0 && i < types.length ? types[i] : types[0];
    }

    public void setHourlyWeatherType(WeatherConverter.WeatherCategory type) {
        prefs.edit().putInt("settings_hourly_weather_type", type.ordinal()).apply();
    }

    /** Wind value the hourly weather chart shows: 0 speed, 1 gust. */
    public SpeedUnitsFormatter.WindValueType getWindType() {
        return SpeedUnitsFormatter.WindValueType.fromIndex(prefs.getInt("settings_hourly_wind_type", 0));
    }

    public void setWindType(int type) {
        prefs.edit().putInt("settings_hourly_wind_type", type).apply();
    }

    /** Sea current speed unit ("settings_sea_current_units"), an index into the speed units. */
    public int getSeaCurrentUnits() {
        return getIndex("settings_sea_current_units");
    }

    /** Coordinate display format ("settings_coordinate_formats"), as settings.AppSettings reads it. */
    public int getCoordinateFormat() {
        return getIndex("settings_coordinate_formats");
    }

    // ---- places list ----

    /**
     * The places list's sort as the list screen's menu saves it (settings_sort_order, the key of
     * settings.AppSettings): 0 name, 1 distance, 2 created date, 3 catch count.
     */
    public LocationSorter.SortType getSortTypeLocations() {
        return sortTypeOfCode(getInt("settings_sort_order"));
    }

    /** The direction that goes with the list's sort. */
    public LocationSorter.SortOrder getSortOrderLocations() {
        return getSortOrderLocationsFor(getSortTypeLocations());
    }

    /** Saves the places' sort under its code (the inverse of sortTypeOfCode). */
    public void setSortTypeLocations(LocationSorter.SortType sortType) {
        int code = sortType == LocationSorter.SortType.BY_SORT_TYPE_DISTANCE ? 1
                : sortType == LocationSorter.SortType.BY_SORT_TYPE_CREATED_DATE ? 2
                : sortType == LocationSorter.SortType.BY_SORT_TYPE_CATCH_COUNT ? 3
                : sortType == LocationSorter.SortType.BY_SORT_TYPE_EDITED_DATE ? 4
                : sortType == LocationSorter.SortType.BY_SORT_TYPE_ICON_COLOR ? 5 : 0;
        prefs.edit().putInt("settings_sort_order", code).apply();
    }

    /** Saves the direction of the list's current sort. */
    public void setSortOrderLocations(LocationSorter.SortOrder sortOrder) {
        prefs.edit().putString("settings_sort_dir_" + getSortTypeLocations().getLabel(), sortOrder.getLabel()).apply();
    }

    /** The direction saved for a sort (the sort sheet's choice), else the sort's own direction. */
    public LocationSorter.SortOrder getSortOrderLocationsFor(LocationSorter.SortType sortType) {
        String saved = prefs.getString("settings_sort_dir_" + sortType.getLabel(), null);
        for (LocationSorter.SortOrder order : LocationSorter.SortOrder.values())
            if (order.getLabel().equals(saved)) return order;
        return LocationSorter.Companion.orderFor(sortType);
    }

    /** The sort sheet's choice: the sort, its direction and whether rows are grouped. */
    public void setLocationSortOrder(LocationSorter.SortType sortType, LocationSorter.SortOrder sortOrder, boolean grouped) {
        setSortTypeLocations(sortType);
        setSortOrderLocations(sortOrder);
        prefs.edit().putBoolean("settings_sort_grouped", grouped).apply();
    }

    /** Whether the list's rows are grouped under headers (only the sort sheet turns it on). */
    public boolean isSortGroupingLocations() {
        return prefs.getBoolean("settings_sort_grouped", false);
    }

    /** The sort of a sort code (the list screen's menu: 0 to 3; the sort sheet adds 4 and 5); any other code sorts by name. */
    public static LocationSorter.SortType sortTypeOfCode(int code) {
        switch (code) {
            case 1: return LocationSorter.SortType.BY_SORT_TYPE_DISTANCE;
            case 2: return LocationSorter.SortType.BY_SORT_TYPE_CREATED_DATE;
            case 3: return LocationSorter.SortType.BY_SORT_TYPE_CATCH_COUNT;
            case 4: return LocationSorter.SortType.BY_SORT_TYPE_EDITED_DATE;
            case 5: return LocationSorter.SortType.BY_SORT_TYPE_ICON_COLOR;
            default: return LocationSorter.SortType.BY_SORT_TYPE_NAME;
        }
    }

    /** The video id of a help topic (AboutActivity.VideoTopic), stored as settings_video_<topic>; empty if none. */
    public String getVideoId(Enum<?> topic) {
        return prefs.getString("settings_video_" + topic.name().toLowerCase(java.util.Locale.ROOT), "");
    }

    /** The share dialog's last choice; KMZ until one was made. */
    public ShareContract.ShareType getShareLocationType() {
        String stored = prefs.getString("settings_share_location_type", null);
        for (ShareContract.ShareType type : ShareContract.ShareType.values()) {
            if (type.name().equals(stored)) return type;
        }
        return ShareContract.ShareType.KMZ;
    }

    public void setShareLocationType(ShareContract.ShareType type) {
        prefs.edit().putString("settings_share_location_type", type.name()).apply();
    }

    // ---- catches ----

    /** Catches saved so far (counted when a batch is saved). */
    public int getCatchesSavedCount() {
        return getInt("settings_catch_totsave_cnt");
    }

    public void addCatchesSaved(int count) {
        prefs.edit().putInt("settings_catch_totsave_cnt", getCatchesSavedCount() + count).apply();
    }

    /** The catch list's order; by catch date unless one was stored. */
    public CatchSorter.SortKey getCatchSortType() {
        String stored = prefs.getString("settings_catch_sort_type", null);
        for (CatchSorter.SortKey key : CatchSorter.SortKey.values()) {
            if (key.name().equals(stored)) return key;
        }
        return CatchSorter.SortKey.BY_CATCH_DATE;
    }

    /** The stored direction, else the default direction of the stored order. */
    public CatchSorter.SortDirection getCatchSortOrder() {
        String stored = prefs.getString("settings_catch_sort_order", null);
        for (CatchSorter.SortDirection direction : CatchSorter.SortDirection.values()) {
            if (direction.name().equals(stored)) return direction;
        }
        return CatchSorter.defaultDirectionFor(getCatchSortType());
    }

    /** The catch list's sort order as the list view model reads it. */
    public CatchSorter.SortKey getSortTypeCatches() {
        return getCatchSortType();
    }

    public void saveSortType(CatchSorter.SortKey sortType) {
        prefs.edit().putString("settings_catch_sort_type", sortType.name()).apply();
    }

    /** The catch list's direction as 1 (ascending) or 2 (descending). */
    public int getSortOrder() {
        return getCatchSortOrder() == CatchSorter.SortDirection.ASCENDING ? 1 : 2;
    }

    /** Stores the other direction than the stored one (the list's order toggle). */
    public void saveSortOrder() {
        CatchSorter.SortDirection next = getCatchSortOrder() == CatchSorter.SortDirection.ASCENDING
                ? CatchSorter.SortDirection.DESCENDING : CatchSorter.SortDirection.ASCENDING;
        prefs.edit().putString("settings_catch_sort_order", next.name()).apply();
    }

    public boolean isCatchListGrouped() {
        return prefs.getBoolean("settings_catch_list_grouped", true);
    }

    /** 1 list, 2 grid (the catch list's layout modes); 0 until one is chosen. */
    public int getCatchListLayout() {
        return getInt("settings_catch_list_layout");
    }

    public void setCatchListLayout(int layout) {
        prefs.edit().putInt("settings_catch_list_layout", layout).apply();
    }

    private int getIndex(String key) {
        try {
            return Integer.parseInt(prefs.getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- usage counters kept by settings.AppSettings (same keys) ----

    public int getSessionCount() {
        return getInt("settings_session_count");
    }

    /** Purchase screens shown. */
    public int getPageViewCount() {
        return getInt("settings_p_view_cnt");
    }

    /** One more purchase screen shown. */
    public void incrementPurchaseViewCount() {
        increment("settings_p_view_cnt");
    }

    public void pageViewCountPlus() {
        incrementPurchaseViewCount();
    }

    // The purchase sheet records the plan bought and reads the regular sale (settings.AppSettings'
    // keys).
    public void markUserPurchasedMonthly() {
        new settings.AppSettings(context).onMonthlyPurchased();
    }

    public void markUserPurchasedYearly() {
        new settings.AppSettings(context).onYearlyPurchased();
    }

    /** The regular sale runs (and ends in a few days). */
    public boolean isSaleExpiring() {
        return new settings.AppSettings(context).hasRegularSale();
    }

    /** Days until the regular sale ends. */
    public int getDaysUntilTrialEnd() {
        return new settings.AppSettings(context).getRegularSaleDaysLeft();
    }

    public int getNaviCount() {
        return getInt("settings_navi_cnt");
    }

    /** Counts a place's details shown (same key as settings.AppSettings). */
    public void incrementLocViewCount() {
        increment("settings_loc_details_cnt");
    }

    /** Counts the icon picker shown. */
    public void incrementIconPickerViews() {
        increment("settings_icon_picker_cnt");
    }

    public int getRecordCount() {
        return getInt("settings_rec_cnt");
    }

    /** Species details shown. */
    public int getSpDetViewCount() {
        return getInt("settings_sp_det_cnt");
    }

    public void incrementSpeciesDetailsViewCount() {
        increment("settings_sp_det_cnt");
    }

    /** Backups made to the cloud. */
    public int getFbkpCount() {
        return getInt("settings_fbkp_cnt");
    }

    /** Times the given map type (GoogleMap.MAP_TYPE_* or 20 night, 40 nautical) was chosen. */
    public int getMapTypeCount(int mapType) {
        return getInt("settings_mapt_cnt_" + mapType);
    }

    /** Sign-ins completed on this install. */
    public void incrementLoginCount() {
        increment("settings_login_count");
    }

    /** Times the login screen was shown on this install. */
    public void registerLoginView() {
        increment("settings_login_view_count");
    }

    // ---- features used ----

    public boolean hasExported() {
        return prefs.getBoolean("settings_exported", false);
    }

    public boolean isCalculating() {
        return prefs.getBoolean("settings_calculating", false);
    }

    public boolean isIncludeAll() {
        return prefs.getBoolean("settings_include_all", false);
    }

    public boolean isUseOld() {
        return prefs.getBoolean("settings_use_old", false);
    }

    /** Automatic backups are on: a backup schedule other than 0 (off) is chosen. */
    public boolean isBackupEnabled() {
        return getInt("settings_backup_schedule") != 0;
    }

    /**
     * Base URL of the chart server (settings_chart_api_url, ending in '/'); by default the local
     * chart server on this machine.
     */
    public String getApiUrl() {
        return prefs.getString("settings_chart_api_url", "http://127.0.0.1:8732/");
    }

    /** The user accepted the NOAA charts notice (the chart agreement dialog's Agree). */
    public void markNoaaPrivacyAccepted() {
        prefs.edit().putBoolean("settings_noaa_privacy_accepted", true).apply();
    }

    public boolean isCatchWeatherShown() {
        return prefs.getBoolean("settings_catch_weather_shown", false);
    }

    /** Fish activity notifications are on (settings_f_notifications, as the forecast screen keeps it). */
    public boolean isFaNotificationEnabled() {
        return prefs.getBoolean("settings_f_notifications", false);
    }

    /** The compass was calibrated on this install (the calibration screen completed). */
    public boolean isCompassCalibration() {
        return prefs.getBoolean("settings_compass_calibrated", false);
    }

    // ---- tides ----

    /**
     * The datum of the tide datum setting (ListPreference "tide_datum"), by the name the tide
     * data gives it: "0" lowest tide → "lat", "1" mean sea level → "msl".
     */
    public String getTideDatum() {
        return "1".equals(prefs.getString("tide_datum", "0")) ? "msl" : "lat";
    }

    /** Whether stored tide data is to be fetched anew ("settings_tide_needs_update"). */
    public void setTideNeedsUpdate(boolean needsUpdate) {
        prefs.edit().putBoolean("settings_tide_needs_update", needsUpdate).apply();
    }

    // ---- weather location of the older versions (taken over once into the forecast locations) ----

    public boolean hasWeatherLocation() {
        return prefs.contains("settings_weather_lat") && prefs.contains("settings_weather_lng");
    }

    public com.google.android.gms.maps.model.LatLng getWeatherLocation() {
        try {
            float[] coordinates = getWeatherCoordinates();
            return new com.google.android.gms.maps.model.LatLng(coordinates[0], coordinates[1]);
        } catch (ClassCastException e) {
            return new com.google.android.gms.maps.model.LatLng(getDouble("settings_weather_lat"), getDouble("settings_weather_lng"));
        }
    }

    /** City and country of the weather location, each "" when not stored. */
    public String[] getWeatherCityCountry() {
        return new String[] {prefs.getString("settings_weather_city", ""), prefs.getString("settings_weather_country", "")};
    }

    public String getWeatherTimezone() {
        return prefs.getString("settings_weather_timezone", null);
    }

    public boolean isWeatherLocationMigrated() {
        return prefs.getBoolean("settings_weather_location_migrated", false);
    }

    public void markWeatherLocationMigrated() {
        prefs.edit().putBoolean("settings_weather_location_migrated", true).apply();
    }

    /** The tide station chosen with the older weather location. */
    public boolean hasForecastLocationId() {
        return prefs.getString("settings_forecast_location_id", null) != null;
    }

    public boolean hasForecastLocation() {
        return prefs.contains("settings_forecast_lat") && prefs.contains("settings_forecast_lng");
    }

    public String getForecastLocationId() {
        return prefs.getString("settings_forecast_location_id", null);
    }

    public String getForecastLocationName() {
        return prefs.getString("settings_forecast_location_name", null);
    }

    public com.google.android.gms.maps.model.LatLng getForecastLatLng() {
        return new com.google.android.gms.maps.model.LatLng(getDouble("settings_forecast_lat"), getDouble("settings_forecast_lng"));
    }

    /** Coordinates are kept as strings, so no precision is lost. */
    private double getDouble(String key) {
        try {
            return Double.parseDouble(prefs.getString(key, "0"));
        } catch (NumberFormatException | ClassCastException e) {
            return 0;
        }
    }

    // ---- premium (the keys settings.AppSettings and PremiumInfo use) ----

    /** Premium bought through one of the purchase screens of this install. */
    public boolean isPremiumActive() {
        return prefs.getBoolean("settings_premium_monthly", false) || prefs.getBoolean("settings_premium_yearly", false);
    }

    /** Premium bought or on trial. */
    public boolean isPremium() {
        return isPremiumActive() || prefs.getBoolean("settings_premium_trial", false);
    }

    /** When premium was bought (ms since the epoch); 0 if never. */
    public long getPremiumTime() {
        return prefs.getLong("settings_premium_time", 0L);
    }

    /** The store's record of the last purchase made on this install; null before one. */
    public void setLastPurchase(String orderId, String purchaseToken, String signature) {
        prefs.edit().putString("settings_purchase_order_id", orderId)
                .putString("settings_purchase_token", purchaseToken)
                .putString("settings_purchase_signature", signature).apply();
    }

    public String getPurchaseOrderId() {
        return prefs.getString("settings_purchase_order_id", null);
    }

    public String getPurchaseToken() {
        return prefs.getString("settings_purchase_token", null);
    }

    public String getPurchaseSignature() {
        return prefs.getString("settings_purchase_signature", null);
    }

    // ---- terms of use (one state; the backup reads and writes it too) ----

    public boolean isTermsAccepted() {
        return prefs.getBoolean("settings_terms_accepted", false);
    }

    public boolean isAcceptedTerms() {
        return isTermsAccepted();
    }

    /** When the terms were accepted (ms since the epoch), -1 when never. */
    public long getAcceptedTermsTime() {
        return prefs.getLong("settings_terms_accepted_time", -1L);
    }

    /** Accepted now. */
    public void setTermsAccepted() {
        setAcceptedTerms(true, System.currentTimeMillis());
    }

    /** The state and the time it was accepted (ms since the epoch; null keeps the stored time). */
    public void setAcceptedTerms(Boolean accepted, Long time) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean("settings_terms_accepted", Boolean.TRUE.equals(accepted));
        if (time != null) editor.putLong("settings_terms_accepted_time", time);
        editor.apply();
    }

    // ---- units chosen for the user's region at first start ----

    /** The regional preset chosen at first start (1: US). */
    public void setRegionalUnitPreset(int preset) {
        prefs.edit().putInt("settings_unit_preset", preset).apply();
    }

    /** Miles, mph and feet (the values the unit settings and formatters read). */
    public void setImperialUnits() {
        setUnits("1");
    }

    /** Kilometers, km/h and meters. */
    public void setMetricUnits() {
        setUnits("0");
    }

    private void setUnits(String value) {
        prefs.edit()
                .putString("settings_distance_units", value)
                .putString("settings_speed_units", "1".equals(value) ? "2" : "1")
                .putString("settings_length", value)
                .apply();
    }

    /** Sync over mobile data: 1 once the user agreed to it, 0 asks first. */
    public int getMobileSyncMode() {
        return getInt("settings_mobile_sync_mode");
    }

    public void setMobileSyncMode(int mode) {
        prefs.edit().putInt("settings_mobile_sync_mode", mode).apply();
    }

    /** The debug tools are switched on (settings_debug). */
    public boolean isDeveloperMode() {
        return prefs.getBoolean("settings_debug", false);
    }

    /** This install tests the app (a feedback e-mail's subject marks it). */
    public boolean isTester() {
        return prefs.getBoolean("settings_tester", false);
    }

    public boolean isBetaTester() {
        return prefs.getBoolean("settings_beta_tester", false);
    }


    // ---- map settings and overlays sheets ----

    /** Times the map type was changed to this one (1 normal, 4 hybrid, 20 night, 40 nautical). */
    public void incrementMapTypeCount(int mapType) {
        increment("settings_mapt_cnt_" + mapType);
    }

    public void incrementMapSettingsViewCount() {
        increment("settings_mapset_cnt");
    }

    public int getMapSettingsViewCount() {
        return getInt("settings_mapset_cnt");
    }

    /** The nautical charts became available to the user (unlocked from the map settings). */
    public void markNauticalAvailable() {
        prefs.edit().putBoolean("settings_nc_available", true).apply();
    }

    public void markNauticalChecked() {
        prefs.edit().putBoolean("settings_nc_checked", true).apply();
    }

    /** The map overlays sheet's switch of this kind of place (spots, trotlines, trolling paths); on by default. */
    public boolean isOverlayShown(OverlayTypeRow.MapLayer type) {
        return prefs.getBoolean(overlayKey("settings_overlay_", type), true);
    }

    public void setOverlayShown(OverlayTypeRow.MapLayer type, boolean shown) {
        prefs.edit().putBoolean(overlayKey("settings_overlay_", type), shown).apply();
    }

    public void incrementOverlayHideCount(OverlayTypeRow.MapLayer type) {
        increment(overlayKey("settings_overlay_hide_cnt_", type));
    }

    public int getOverlayHideCount(OverlayTypeRow.MapLayer type) {
        return getInt(overlayKey("settings_overlay_hide_cnt_", type));
    }

    private static String overlayKey(String prefix, OverlayTypeRow.MapLayer type) {
        return prefix + ((OverlayTypeRow.MapLayer.LocationsOverlayType) type).getType().name().toLowerCase(java.util.Locale.ROOT);
    }

    // ---- places: coordinate import, list sort sheet ----

    /** Counts the coordinate import dialog shown. */
    public void incrementImportCoordViewCount() {
        increment("settings_import_coord_cnt");
    }

    // ---- notification experiment flags and counters (NotificationScheduler) ----

    /** The flag was set: its notifications were planned once. */
    public boolean isFlagEnabled(String flag) {
        return prefs.getBoolean("settings_" + flag, false);
    }

    public void markFlagSeen(String flag) {
        prefs.edit().putBoolean("settings_" + flag, true).apply();
    }

    /** The flag's notifications opened. */
    public void incrementSetCount(String flag) {
        increment("settings_" + flag + "_set_count");
    }

    public int getSetCount(String flag) {
        return getInt("settings_" + flag + "_set_count");
    }

    /** The flag's notifications dismissed. */
    public void incrementViewCount(String flag) {
        increment("settings_" + flag + "_view_count");
    }

    public int getViewCount(String flag) {
        return getInt("settings_" + flag + "_view_count");
    }

    public void saveValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // ---- the settings a backup carries (FP_BackupSettings reads them all and writes them back) ----

    private void putIndex(String key, int value) {
        prefs.edit().putString(key, String.valueOf(value)).apply();
    }

    private int parseIndex(String key, int defaultValue) {
        try {
            return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setDistanceUnits(int units) { putIndex("settings_distance_units", units); }
    public int getSpeedUnits() { return getIndex("settings_speed_units"); }
    public void setSpeedUnits(int units) { putIndex("settings_speed_units", units); }
    public void setCoordinateFormat(int format) { putIndex("settings_coordinate_formats", format); }
    public boolean isRotateCompass() { return prefs.getBoolean("settings_rotate_compass", false); }
    public void setRotateCompass(boolean rotate) { prefs.edit().putBoolean("settings_rotate_compass", rotate).apply(); }
    public boolean isSoundOn() { return prefs.getBoolean("settings_sound", true); }
    public void setSoundOn(boolean sound) { prefs.edit().putBoolean("settings_sound", sound).apply(); }
    public boolean isScreenEnabled() { return prefs.getBoolean("settings_screen", true); }
    public void setScreenEnabled(boolean screen) { prefs.edit().putBoolean("settings_screen", screen).apply(); }
    public int getSensitivity() { return parseIndex("settings_sensitivity", 6); }
    public void setSensitivity(int sensitivity) { putIndex("settings_sensitivity", sensitivity); }

    public float[] getLastKnownCoordinates() {
        return new float[] {prefs.getFloat("settings_last_known_lat", 0f), prefs.getFloat("settings_last_known_lng", 0f)};
    }

    public boolean isTiltEnabled() { return prefs.getBoolean("settings_tilt", false); }
    public void setTilt(boolean tilt) { prefs.edit().putBoolean("settings_tilt", tilt).apply(); }
    public boolean isRotateCamera() { return prefs.getBoolean("settings_rotate_camera", false); }
    public void setRotateCamera(boolean rotate) { prefs.edit().putBoolean("settings_rotate_camera", rotate).apply(); }

    /** The total navigation time (ms) of a navigation type: 0 location, 1 trotline, 2 trolling. */
    public long getNavigationTime(int navigationType) { return prefs.getLong("settings_navi_time_" + navigationType, 0L); }

    public void addNavigationTime(int navigationType, long time) {
        prefs.edit().putLong("settings_navi_time_" + navigationType, getNavigationTime(navigationType) + time).apply();
    }

    public boolean isMapsSmallIcons() { return prefs.getBoolean("settings_maps_small_icons", false); }
    public void setMapsSmallIcons(boolean small) { prefs.edit().putBoolean("settings_maps_small_icons", small).apply(); }
    public void setMapZoom(boolean zoom) { prefs.edit().putBoolean("settings_map_zoom", zoom).apply(); }

    public float[] getWeatherCoordinates() {
        return new float[] {prefs.getFloat("settings_weather_lat", 0f), prefs.getFloat("settings_weather_lng", 0f)};
    }

    public void setWeatherLocation(float latitude, float longitude) {
        prefs.edit().putFloat("settings_weather_lat", latitude).putFloat("settings_weather_lng", longitude).apply();
    }

    public LatLngFloat getForecastPoint() {
        return new LatLngFloat((float) getDouble("settings_forecast_lat"), (float) getDouble("settings_forecast_lng"));
    }

    public void setForecastLocation(float latitude, float longitude, String name, String id) {
        prefs.edit().putString("settings_forecast_lat", String.valueOf(latitude)).putString("settings_forecast_lng", String.valueOf(longitude))
                .putString("settings_forecast_location_name", name).putString("settings_forecast_location_id", id).apply();
    }

    public void setWeatherCityCountry(String city, String country) {
        prefs.edit().putString("settings_weather_city", city).putString("settings_weather_country", country).apply();
    }

    public boolean isWeatherCityReceived() { return prefs.getBoolean("settings_weather_city_known", false); }
    public void setIsWeatherCityReceived(boolean received) { prefs.edit().putBoolean("settings_weather_city_known", received).apply(); }
    public void setTemperatureUnits(int units) { putIndex("settings_temperature", units); }
    public int getPressureUnit() { return getIndex("settings_pressure"); }
    public void setPressure(int units) { putIndex("settings_pressure", units); }
    public int getWaterTemperature() { return getIndex("settings_water_temperature"); }
    public void setWaterTemperature(int units) { putIndex("settings_water_temperature", units); }
    public int getWindUnits() { return getIndex("settings_wind"); }
    public void setWind(int units) { putIndex("settings_wind", units); }

    /** The datum as getTideDatum names it ("msl" or "lat"). */
    public void setTideDatum(String datum) { prefs.edit().putString("tide_datum", "msl".equals(datum) ? "1" : "0").apply(); }

    public void setTideUnits(int units) { putIndex("settings_tide_units", units); }
    public void setWaveHeightUnits(int units) { putIndex("settings_wave_height_units", units); }
    public void setSeaCurrentUnits(int units) { putIndex("settings_sea_current_units", units); }
    public boolean isFNotificationsEnabled() { return prefs.getBoolean("settings_f_notifications", false); }
    public boolean isFNotificationsSound() { return prefs.getBoolean("settings_f_notifications_sound", true); }
    public boolean isFNotificationsVibrate() { return prefs.getBoolean("settings_f_notifications_vibrate", true); }
    public int getFNotificationsBefore() { return parseIndex("settings_f_notifications_before", 30); }
    public int getFNotificationsTime() { return parseIndex("settings_f_notifications_time", 1020); }

    /** The fishing notifications' settings; each one given (not null) is written. */
    public void setFishingNotifications(Boolean enabled, Integer before, Integer time, Boolean sound, Boolean vibrate) {
        SharedPreferences.Editor editor = prefs.edit();
        if (enabled != null) editor.putBoolean("settings_f_notifications", enabled);
        if (before != null) editor.putString("settings_f_notifications_before", String.valueOf(before));
        if (time != null) editor.putString("settings_f_notifications_time", String.valueOf(time));
        if (sound != null) editor.putBoolean("settings_f_notifications_sound", sound);
        if (vibrate != null) editor.putBoolean("settings_f_notifications_vibrate", vibrate);
        editor.apply();
    }

    public void setLength(int units) { putIndex("settings_length", units); }
    public void setWeight(int units) { putIndex("settings_weight", units); }
    public boolean isIntroOrTermsAccepted() { return prefs.getBoolean("settings_intro_done", false) || isTermsAccepted(); }
    public void markIntroSeen() { prefs.edit().putBoolean("settings_intro_done", true).apply(); }

    /** Ads: the non-personalized choice ("settings_npa", as setAdsConsent keeps it) and its time. */
    public boolean isNpaOptedOut() { return prefs.getBoolean("settings_npa", false); }
    public boolean hasNpaSetting() { return isAdsConsentSet(); }
    public long getNpaTime() { return getAdsConsentTime(); }

    public void setNpa(Boolean npa, Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        if (npa != null) editor.putBoolean("settings_npa", npa);
        if (time != null) editor.putLong("settings_npa_time", time);
        editor.apply();
    }

    /** The premium offer: shown the first time, sessions since, and sessions left to rest. */
    public boolean isPodFt() { return prefs.getBoolean("settings_pod_ft", false); }
    public int getPodSessionCount() { return getInt("settings_pod_ses"); }
    public int getPrsSessionCount() { return getInt("settings_prs_ses"); }

    public void setPodAndPrs(Boolean shownFirstTime, Integer sessions, Integer restSessions) {
        SharedPreferences.Editor editor = prefs.edit();
        if (shownFirstTime != null) editor.putBoolean("settings_pod_ft", shownFirstTime);
        if (sessions != null) editor.putInt("settings_pod_ses", sessions);
        if (restSessions != null) editor.putInt("settings_prs_ses", restSessions);
        editor.apply();
    }

    /** The regular sale: its first flag, its start (as AppSettings keeps it) and whether one has run. */
    public boolean isPrsFlagSet() { return prefs.getBoolean("settings_prs_first", false); }
    public long getPrsTimestamp() { return prefs.getLong("settings_reg_sale_start", 0L); }
    public boolean hasHadRegularSale() { return prefs.getBoolean("settings_prs_finished", false); }

    public void setPrsState(Boolean first, Long start, Boolean finished) {
        SharedPreferences.Editor editor = prefs.edit();
        if (first != null) editor.putBoolean("settings_prs_first", first);
        if (start != null && start > 0L) editor.putLong("settings_reg_sale_start", start);
        if (finished != null) editor.putBoolean("settings_prs_finished", finished);
        editor.apply();
    }

    public int getBackupSchedule() { return getInt("settings_backup_schedule"); }

    /** With resetTime the last automatic backup's time is forgotten. */
    public void setBackupSchedule(int schedule, boolean resetTime) {
        SharedPreferences.Editor editor = prefs.edit().putInt("settings_backup_schedule", schedule);
        if (resetTime) editor.remove("settings_backup_time");
        editor.apply();
    }

    public int getBackupConnection() { return getInt("settings_backup_connection"); }
    public void setBackupConnection(int connection) { prefs.edit().putInt("settings_backup_connection", connection).apply(); }
    public boolean isDrawOpen() { return prefs.getBoolean("settings_draw_open", false); }
    public void setIsDrawerOpened(boolean opened) { prefs.edit().putBoolean("settings_draw_open", opened).apply(); }
    public boolean isLocCong() { return prefs.getBoolean("settings_first_loc_dialog", false); }
    public void setFirstLocCongrats(boolean shown) { prefs.edit().putBoolean("settings_first_loc_dialog", shown).apply(); }

    public int getFishActivityCount() { return getForecastCount(); }
    public int getTidesCount() { return getTideCount(); }
    public int getTidesOverviewCount() { return getTideOverviewCount(); }
    public int getSolunarCount() { return getSunmoonCount(); }
    public int getPeakNotifCount() { return getInt("settings_peak_cnt"); }
    public int getPeakNotifOpenCount() { return getInt("settings_peak_opn_cnt"); }
    public int getPremiumViewCount() { return getPageViewCount(); }
    public int getTotalLocSaveCount() { return getInt("settings_loc_totsave_cnt"); }
    public int getTotalTrotSaveCount() { return getInt("settings_trot_totsave_cnt"); }
    public int getTotalTrolSaveCount() { return getInt("settings_trol_totsave_cnt"); }
    public int getTotalCatchSaveCount() { return getCatchesSavedCount(); }
    public int getNoTideCount() { return getInt("settings_notide_cnt"); }
    public void incrementNoTideCount() { increment("settings_notide_cnt"); }
    public int getMeasureDistCount() { return getInt("settings_mdc_cnt"); }
    public int getMapSettingsCount() { return getMapSettingsViewCount(); }
    public int getManualLocCount() { return getInt("settings_manual_loc_cnt"); }
    public int getTsViewCount() { return getInt("settings_ts_view_cnt"); }
    public int getTsSelectCount() { return getInt("settings_ts_select_cnt"); }
    public int getBackupCount() { return getInt("settings_backup_cnt"); }
    public int getFbsBackupCount() { return getFbkpCount(); }
    public int getNavigationCount() { return getNaviCount(); }
    public int getRecordingCount() { return getRecordCount(); }

    /** A usage counter under its key; a null count (none in the backup) leaves it as it is. */
    public void setIntCounter(String key, Integer count) {
        if (count != null) prefs.edit().putInt(key, count).apply();
    }

    // ---- fish ID ----

    /** The camera flash mode of fish ID (CameraX's ImageCapture modes: 0 auto, 1 on, 2 off). */
    public int getFishIdFlashMode() {
        return getInt("settings_fish_id_flash_mode");
    }

    public void setFishIdFlashMode(int mode) {
        prefs.edit().putInt("settings_fish_id_flash_mode", mode).apply();
    }

    /** Photos taken for fish ID, photos picked (or shared) for it, and its screen's openings. */
    public void incrementTakePhotoCount() {
        increment("settings_fish_id_take_photo_count");
    }

    public void incrementPickPhotoCount() {
        increment("settings_fish_id_pick_photo_count");
    }

    public void incrementFishIdViewCount() {
        increment("settings_fish_id_view_count");
    }
}
