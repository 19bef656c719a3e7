/*
 * A fragment base for Hilt injection. On attach it wraps the host context once and injects the
 * fragment once. getContext then hands out that wrapper, and onGetLayoutInflater clones the
 * inflater around a wrapper too. This way views inflated by the fragment can reach the fragment's
 * component. generatedComponent uses a component manager built on first use under a lock.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import unnamed.ExtendedTracker;
import dagger.hilt.internal.Preconditions;
import unnamed.TidesFragmentInjector;
import unnamed.WeatherDetailFragment;

public abstract class TidesBaseFragment extends WeatherDetailFragment implements ExtendedTracker {

    /**
     * Built on the first initializeInjector call and kept across later attaches and getContext
     * calls.
     */
    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix = false;

    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * Calls super.getContext() rather than the override, so the plain host context is wrapped and
     * no call loops back into this class. The fix flag is read only on this first call.
     */
    private void initializeInjector() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /** Made on first use: the fragment's component, from its activity's. */
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets other threads see a fully built manager,
        // and the second check inside the lock stops two threads from each building one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    // Returns null while detached, unless the context fix is disabled
    @Override
    public Context getContext() {
        // If the fix is disabled, a detached fragment still returns the wrapper from its last
        // attach.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        } else {
            initializeInjector();
            return this.contextWrapper;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Passes on the first attach, or on a re-attach to the same activity. A fragment kept
        // across a new activity fails this check.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initializeInjector();
        // onAttach(Context) can call this overload for the same attach, so both may run. The
        // injected flag keeps injection to one call.
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeInjector();

        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning keeps the base inflater's settings while swapping in a context that wraps this
        // fragment. Views inflated through it can then reach the fragment's component.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Injects this as a TideFragment, so a subclass must be that type for the cast to
            // hold.
            injected = true;
            ((TidesFragmentInjector) ((ExtendedTracker) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectFragment(
                            (TideFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
