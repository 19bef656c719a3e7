/*
 * Activity base for the species regulation-location screen that injects its members once its
 * context exists. The constructor registers a listener that calls injectDependencies, which casts
 * the component from generatedComponent() and injects this object as a SpeciesRegLocActivity.
 */
package com.melvenix.fishingpoints.species.ui;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.ExtendedTracker;
import unnamed.SpeciesRegLocActivityInjector;

abstract public class SpeciesRegLocActivityBase extends BaseActivity {
    private boolean injected = false;

    SpeciesRegLocActivityBase() {
        super();

        // The listener must be in place before the context becomes available, so it is added
        // during construction.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectDependencies();
                    }
                });
    }

    @Override
    protected void injectDependencies() {
        // Setting the flag first keeps injection to one run per instance, even if this is called
        // again.
        if (!injected) {
            injected = true;
            ((SpeciesRegLocActivityInjector)((ExtendedTracker)UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectSpeciesRegLocActivity((SpeciesRegLocActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
