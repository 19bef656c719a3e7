/*
 * Injects the weather alerts activity from its generated component once the activity's context
 * becomes available, using the same listener-and-flag pattern as the web alert activity.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts;

import dagger.hilt.internal.GeneratedComponentManager;
import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import com.melvenix.fishingpoints.forecasts.weather.WeatherAlertsActivity;
import unnamed.WeatherAlertsComponent;
import dagger.hilt.internal.UnsafeCasts;

public abstract class WeatherAlertsActivityBase extends BaseActivity {
    private boolean injected = false;

    /**
     * Registering during construction puts the listener in place before any context is attached.
     */
    WeatherAlertsActivityBase() {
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

    @Override
    protected void injectDependencies() {
        // Runs the component's inject method at most once per instance; a failing cast throws
        // ClassCastException when this object is not a WeatherAlertsActivity or not a
        // GeneratedComponentManager.
        if (!injected) {
            injected = true;
            ((WeatherAlertsComponent) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectWeatherAlertsActivity((WeatherAlertsActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
