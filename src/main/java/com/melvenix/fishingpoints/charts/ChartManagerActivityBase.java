/*
 * Hands this activity to its generated component once, when the activity first gets a context. The
 * listener registered in the constructor calls inject, which casts the component to
 * ChartManagerCallback and calls onChartManagerReady with this activity.
 */
package com.melvenix.fishingpoints.charts;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import unnamed.ChartManagerCallback;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.ExtendedTracker;

abstract class ChartManagerActivityBase extends BaseActivity {
    private boolean injected = false;

    ChartManagerActivityBase() {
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
        // The flag is set before the call, so a repeated context callback returns without reaching
        // the component again.
        if (!injected) {
            injected = true;
            ((ChartManagerCallback) ((ExtendedTracker) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .onChartManagerReady(
                            UnsafeCasts.unsafeCast(this));
        }
    }
}
