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
}
