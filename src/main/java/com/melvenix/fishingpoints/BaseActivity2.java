package com.melvenix.fishingpoints;

import analytics.AnalyticsTracker;

/**
 * Base of screens that share the app-wide managers of BaseActivity.
 */
public abstract class BaseActivity2 extends BaseActivity {

    /** The screen's analytics events (share clicks...). */
    protected final AnalyticsTracker analyticsTracker = new AnalyticsTracker();
}
