/*
 * An activity base whose constructor registers a listener so that injection runs once the activity
 * has a context. inject reaches the Hilt component by casting this to ExtendedTracker and then to
 * TidesActivityInjector, and injects this as a TidesActivity. A subclass must be that type for the
 * cast to hold.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui;

import android.content.Context;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ExtendedTracker;
import unnamed.ForecastBaseActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.TidesActivityInjector;

public abstract class TidesBaseActivity extends ForecastBaseActivity {

    private boolean injected = false;

    TidesBaseActivity() {

        super();
        // Injection is deferred to the listener because the component cannot be reached while the
        // constructor is still running.
        addContextListener();
    }

    private void addContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context
                    ) {
                        inject();
                    }
                });
    }

    @Override
    protected void inject() {
        // The injected flag keeps injectActivity to a single call even if inject is triggered
        // again.
        if (!injected) {
            injected = true;
            TidesActivityInjector injector =
                    ( (TidesActivityInjector)
                            ( (ExtendedTracker)UnsafeCasts.unsafeCast(this))
                                    .generatedComponent());
            injector.injectActivity(
                    (TidesActivity) UnsafeCasts.unsafeCast(this)
            );
        }
    }

}
