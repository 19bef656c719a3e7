package com.melvenix.fishingpoints.species.ui;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseAppActivity;

import unnamed.ComponentHolder;
import unnamed.ContextReadyListener;
import unnamed.ExtendedTracker;
import unnamed.SpeciesActivityInjector;

/**
 * Activity base that injects SpeciesActivity members as soon as its context becomes available.
 */
abstract public class SpeciesActivityBase extends BaseAppActivity {
    private boolean injected = false;

    SpeciesActivityBase() {
        super();

        // The listener is registered in the constructor so it is in place before the context
        // becomes available.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(
                new ContextReadyListener() {
                    @Override
                    public void onContextReady(Context context) {
                        injectActivity();
                    }
                });
    }

    @Override
    protected void injectActivity() {
        // The flag keeps injection to a single run even if the listener fires again.
        if (!injected) {
            injected = true;
            ((SpeciesActivityInjector)((ExtendedTracker)ComponentHolder.cast(this)).getComponent())
                    .injectSpeciesActivity((SpeciesActivity) ComponentHolder.cast(this));
        }
    }
}
