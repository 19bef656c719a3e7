package com.melvenix.fishingpoints;

import android.app.Activity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Helpers for setting up screens.
 */
public final class ActivityHelpers {

    private ActivityHelpers() {
    }

    /** Sets up a details screen's window: the status bar in the app's dark main colour. */
    public static class ActivityHelper {
        private final Activity activity;

        public ActivityHelper(Activity activity) {
            this.activity = activity;
        }

        public void setup() {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.fpColorMainDark));
        }
    }
}
