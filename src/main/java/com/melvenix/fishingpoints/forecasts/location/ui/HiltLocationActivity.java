/*
 * Base activity that injects its concrete ForecastsLocationActivity subclass at most once. The
 * constructor registers a context-available listener, and when the context arrives the listener
 * calls inject(), which fetches the generated component and hands it this instance.
 */
package com.melvenix.fishingpoints.forecasts.location.ui;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.ExtendedTracker;
import unnamed.LocationActivityInjector;

public abstract class HiltLocationActivity extends BaseActivity {

    private boolean injected = false;

    HiltLocationActivity() {
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltLocationActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so any later call to inject() does nothing.
            injected = true;
            ((LocationActivityInjector)
                    ((ExtendedTracker) UnsafeCasts.unsafeCast(this))
                            .generatedComponent())
                    .injectLocationActivity((ForecastsLocationActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
