package com.melvenix.fishingpoints.forecasts.weather;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.melvenix.fishingpoints.BaseActivity;

/**
 * Base of the weather screens: injects the screen once a Context exists, through the screen's own
 * injectDependencies().
 */
public abstract class BaseWeatherActivity extends BaseActivity {

    /**
     * The listener is registered in the constructor so it is in place before the context becomes
     * available.
     */
    protected BaseWeatherActivity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectDependencies();
            }
        });
    }
}
