package com.melvenix.fishingpoints.forecasts.weather.alerts;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import unnamed.ContextAvailableListener;
import unnamed.WeatherAlertsComponent;
import unnamed.ComponentHolder;
import unnamed.Casts;

/**
 * Base for WeatherAlertsActivity that injects its dependencies once a Context exists.
 */
public abstract class WeatherAlertsActivityBase extends BaseActivity {
    private boolean injected = false;

    /**
     * The listener must be registered in the constructor so it is in place before the context
     * becomes available.
     */
    WeatherAlertsActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new ContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectDependencies();
            }
        });
    }

    @Override
    protected void injectDependencies() {
        // The flag is set before injecting, so a second call is a no-op and a failed injection is
        // not retried.
        if (!injected) {
            injected = true;
            ((WeatherAlertsComponent) ((ComponentHolder) Casts.unsafeCast(this)).generatedComponent())
                    .injectWeatherAlertsActivity((WeatherAlertsActivity) Casts.unsafeCast(this));
        }
    }
}
