/*
 * Injects the weather alert web activity from its generated component: the constructor registers a
 * context-available listener, and when the context arrives the component is fetched from this
 * activity's own component manager and handed the activity.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts;

import dagger.hilt.internal.GeneratedComponentManager;
import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import unnamed.WeatherAlertWebComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.UnsafeCasts;

public abstract class WeatherAlertWebActivityBase extends BaseActivity {
    private boolean injected = false;

    WeatherAlertWebActivityBase() {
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
        // The flag is set before injecting, so a repeated call does nothing; the casts assume this
        // object is a WeatherAlertWebActivity that is also a GeneratedComponentManager.
        if (!injected) {
            injected = true;
            ((WeatherAlertWebComponent) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectWeatherAlertWebActivity((WeatherAlertWebActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
