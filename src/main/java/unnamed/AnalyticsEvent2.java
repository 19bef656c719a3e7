/*
 * Enumerates analytics events, each carrying a fixed label string given to its constructor and
 * read back through getLabel. Labels differ in wording and casing from the constant names, so code
 * that needs an event's text must use getLabel rather than name().
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsEvent2 {
    /**
     * Labels are kept verbatim, spaces and mixed case included; renaming a constant leaves its
     * label unchanged, while editing a label changes the string getLabel returns for that event.
     */
    REGULAR_PURCHASE_SCREEN("open_purchase_screen"),
    DEBUG_UNKNOWN_EVENT("dbg_unknown"),
    OTHER_ADD_CATCH_VIEW("Add catch view"),
    OTHER_ADD_LOCATION_VIEW("Add location view"),
    OTHER_ADD_CATCH_SAVE("add catch save"),
    OTHER_ADD_LOCATION_SAVE("add location save"),
    OTHER_ADD_TROTLINE_SAVE("add trotline save"),
    OTHER_ADD_TROLLING_SAVE("add trolling save"),
    OTHER_CATCH_LIST_VIEW("Catch List view"),
    OTHER_LOCATIONS_LIST_VIEW("Locations List view"),
    OTHER_SPECIES_LIST_VIEW("Species List view"),
    OTHER_WATER_STATION_DETAILS_VIEW("Water Station Details view"),
    OTHER_WATER_STATION_LIST_VIEW("Water Station List view"),
    OTHER_MEASURE_DISTANCE_SESSION("measure distance session"),
    OTHER_FORECAST_LOCATION_CHANGED("forecast location changed"),
    OTHER_FIRST_LOCATION_SAVE_CONGRATS_DISMISS("first location save congrats dismissed"),
    OTHER_LOCATION_DETAILS_VIEW("Location Details view"),
    OTHER_CATCH_DETAILS_VIEW("Catch Details view"),
    OTHER_MAP_OVERLAYS_SETTINGS_VIEW("Map Overlays Settings view"),
    OTHER_MAP_SETTINGS_VIEW("Map Settings view"),
    OTHER_NAVIGATION("navigation"),
    OTHER_POI_DETAILS_VIEW("Poi Details view"),
    OTHER_FISH_ACTIVITY_VIEW("Fish Activity view"),
    OTHER_TIDES_VIEW("Tides view"),
    OTHER_MARINE_WEATHER_VIEW("Marine Weather view"),
    OTHER_SOLUNAR_VIEW("Solunar view"),
    OTHER_RADAR_MAP_VIEW("Radar Map view"),
    OTHER_WEATHER_VIEW("Weather view");

    /**
     * Entries are built from values(), so they follow declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    AnalyticsEvent2(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
