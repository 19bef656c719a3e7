package com.melvenix.fishingpoints.utils;

import android.content.Context;

import analytics.Analytics;
import unnamed.AppPreferences;

/**
 * Tells analytics whether the user who finishes the intro is new (first session) or returning,
 * as the user property "user type".
 */
public class UserTypeResolver {

    private final AppPreferences preferences;

    public UserTypeResolver(Context context) {
        preferences = new AppPreferences(context);
    }

    public void resolve() {
        Analytics.Companion.setUserProperty("user type", preferences.isNewUser() ? "new" : "returning");
    }

    // The purchase screens' user type, from the plans the user holds (TipPreferences' labels).
    public static String getUserType(boolean premium, boolean adFree) {
        return unnamed.TipPreferences.statusLabel(premium, adFree);
    }

    /** The plans: the app (basic) purchase, the ad-free (advanced) purchase, monthly and yearly premium. */
    public static String resolve(boolean basic, boolean adFree, boolean monthly, boolean yearly) {
        return unnamed.TipPreferences.statusLabelWithPeriod(basic, adFree, monthly, yearly);
    }
}
