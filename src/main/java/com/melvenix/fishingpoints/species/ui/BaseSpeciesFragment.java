package com.melvenix.fishingpoints.species.ui;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import unnamed.ExtendedTracker;

/**
 * Base of the species fragments whose generated bases inject their members on attach: it holds
 * the fragment's component manager, which those bases reach through ExtendedTracker.
 */
public abstract class BaseSpeciesFragment extends Fragment implements ExtendedTracker {
    /**
     * volatile plus the lock gives double-checked creation, so concurrent callers share one
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    protected abstract void injectMembers();
}
