/*
 * Runs the activity's dependency injection once, as soon as the activity gets a context. The
 * constructor registers a context-available listener, and that listener calls inject, which casts
 * this activity to reach generatedComponent and asks the component to inject the activity.
 */
package com.melvenix.fishingpoints.charts;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import unnamed.ChartDownloadActivityInjector;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.ExtendedTracker;

abstract class ChartDownloadActivityBase extends BaseActivity {
    /**
     * Guards inject, so a second context callback or a direct call does not inject again.
     */
    private boolean injected = false;

    ChartDownloadActivityBase() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ChartDownloadActivityInjector) ((ExtendedTracker) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectChartDownloadActivity(
                            UnsafeCasts.unsafeCast(this));
        }
    }
}
