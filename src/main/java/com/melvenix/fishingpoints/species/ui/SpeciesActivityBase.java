/*
 * Activity base that injects its members once its context is available. The constructor registers
 * a listener, and that listener calls injectActivity, which casts the component from
 * generatedComponent() and injects this object as a SpeciesActivity.
 */
package com.melvenix.fishingpoints.species.ui;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseAppActivity;

import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.ExtendedTracker;
import unnamed.SpeciesActivityInjector;

abstract public class SpeciesActivityBase extends BaseAppActivity {
    private boolean injected = false;

    SpeciesActivityBase() {
        super();

        // Registered in the constructor so the listener is in place before the activity's context
        // becomes available.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectActivity();
                    }
                });
    }

    @Override
    protected void injectActivity() {
        // The flag limits injection to one run, however many times this method is called.
        if (!injected) {
            injected = true;
            ((SpeciesActivityInjector)((ExtendedTracker)UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectSpeciesActivity((SpeciesActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
