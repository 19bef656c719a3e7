// Stand-in for com.appsflyer.AppsFlyerLib of the AppsFlyer attribution SDK. The served SDK checks
// the install's licence through Google Play (its LVL module, which Maven Central doesn't serve and
// which works only on a device), so it can't run here. Events are accepted and sent nowhere.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
