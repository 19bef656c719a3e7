/*
 * Abstract activity base that injects its dependencies through a generated component once a
 * context becomes available, and guards against injecting twice.
 */
package com.melvenix.fishingpoints.forecasts.weather.radar.ui;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.ExtendedTracker;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.RadarActivityComponent;

public abstract class RadarBaseActivity  extends BaseActivity {
    private boolean injected = false;

    /**
     * Registering in the constructor puts the listener in place before the activity receives its
     * context.
     */
    RadarBaseActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectDependencies();
            }
        });
    }

    // Performs the injection only once
    @Override
    protected void injectDependencies() {
        if (!injected) {
            // The flag is set before injecting, so a call that throws is not retried. The casts
            // require the instance to be a RadarActivity that also implements ExtendedTracker.
            injected = true;
            ((RadarActivityComponent) ((ExtendedTracker) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((RadarActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
