/*
 * Base activity for the location2 screen that injects itself at most once through the generated
 * component. The listener registered in the constructor runs inject() once the context is
 * available, and inject() passes this instance, cast to ForecastsLocationActivity, to
 * injectLocation2Activity.
 */
package com.melvenix.fishingpoints.forecasts.location2.ui;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.ExtendedTracker;
import unnamed.Location2ActivityInjector;

public abstract class HiltLocation2Activity extends BaseActivity {

    private boolean injected = false;

    HiltLocation2Activity() {
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltLocation2Activity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Setting the flag first makes repeated calls do nothing. A subclass that is not a
            // ForecastsLocationActivity fails the cast.
            injected = true;
            ((Location2ActivityInjector)
                    ((ExtendedTracker) UnsafeCasts.unsafeCast(this))
                            .generatedComponent())
                    .injectLocation2Activity((ForecastsLocationActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
