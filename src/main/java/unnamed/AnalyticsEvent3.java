/*
 * Enumerates the analytics events, and each constant carries a fixed human-readable label that
 * getLabel returns. Callers get the label text, not the constant name. The last two constants are
 * prefixed DEBUG rather than EVENT.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsEvent3 {
    EVENT_FISH_ACTIVITY_VIEW("Fish Activity view"),
    EVENT_TIDES_VIEW("Tides view"),
    EVENT_MARINE_WEATHER_VIEW("Marine Weather view"),
    EVENT_WEATHER_VIEW("Weather view"),
    EVENT_SOLUNAR_VIEW("Solunar view"),
    EVENT_PURCHASE_VIEW("Purchase view"),
    EVENT_PURCHASE_CLICK("Purchase click"),
    EVENT_PURCHASE_COMPLETED("Purchase completed"),
    EVENT_SIGN_IN_VIEW("Sign in view"),
    EVENT_SIGN_IN("Sign in"),
    EVENT_LOGOUT("Logout"),
    EVENT_SALE_START("Sale start"),
    EVENT_ONBOARDING_START("Onboarding start"),
    EVENT_ONBOARDING_FINISH("Onboarding finish"),
    EVENT_LOCATION_SAVED("Location saved"),
    EVENT_CATCH_SAVED("Catch saved"),
    EVENT_RADAR_MAP_VIEW("Radar Map view"),
    EVENT_WATER_STATION_DETAILS_VIEW("Water Station Details view"),
    DEBUG_EVENT_TEST_PUSH_EVENT("Test CT Push Notification Trigger"),
    DEBUG_EVENT_TEST_EMAIL_EVENT("Test CT Email Trigger");

    /**
     * Built once from values(), so it holds every constant in declaration order.
     */
    private static final EnumEntries<AnalyticsEvent3> entries = EnumEntriesKt.enumEntries(values());
    /**
     * Set only by the constructor, so a constant's label never changes.
     */
    private final String label;

    public final String getLabel() {
        return this.label;
    }

    AnalyticsEvent3(String label) {
        this.label = label;
    }
}
