package com.melvenix.fishingpoints.species.ui;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import unnamed.ComponentHolder;
import unnamed.ContextReadyListener;
import unnamed.ExtendedTracker;
import unnamed.SpeciesRegLocActivityInjector;

/**
 * Activity base that injects SpeciesRegLocActivity members as soon as its context becomes
 * available.
 */
abstract public class SpeciesRegLocActivityBase extends BaseActivity {
    private boolean injected = false;

    SpeciesRegLocActivityBase() {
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
                        injectDependencies();
                    }
                });
    }

    @Override
    protected void injectDependencies() {
        // The flag keeps injection to a single run even if the listener fires again.
        if (!injected) {
            injected = true;
            ((SpeciesRegLocActivityInjector)((ExtendedTracker)ComponentHolder.cast(this)).getComponent())
                    .injectSpeciesRegLocActivity((SpeciesRegLocActivity) ComponentHolder.cast(this));
        }
    }
}
