/*
 * Base fragment that lets a subclass be injected from a fragment component created on first use.
 * onAttach builds a context wrapper around the host context, then injects once. getContext hands
 * out that wrapper, and onGetLayoutInflater clones the inflater into a wrapper so inflated views
 * also reach the component. ViewModels requested without their own factory go through the Hilt
 * fragment factory, which falls back to the one from super.
 */
package com.melvenix.fishingpoints.forecasts.location.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import unnamed.ExtendedTracker;
import dagger.hilt.internal.Preconditions;
import unnamed.SpotSelectionListener;
import com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocation2Fragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltLocationFragment extends Fragment implements ExtendedTracker {

    private ContextWrapper componentContext;
    private boolean componentContextFromHilt = false;
    /**
     * Volatile so the double-checked locking in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads call injectIfNecessary, and this flag makes every call after the
     * first do nothing.
     */
    private boolean injected = false;

    HiltLocationFragment() {
    }

    /**
     * Builds the wrapped context only once and remembers whether FragmentGetContextFix accepted the host
     * context, which decides getContext() after detach.
     */
    private void ensureComponentContext() {
        // Once built, the wrapper is kept for the fragment's lifetime, and nothing here clears it
        // on detach.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            componentContextFromHilt = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // The unlocked first check skips the lock once the manager exists. The second check inside
        // the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectIfNecessary() {
        if (!injected) {
            injected = true;
            // The component must implement SpotSelectionListener and this object must be a
            // ForecastsLocation2Fragment, or a cast here throws ClassCastException.
            SpotSelectionListener injector = (SpotSelectionListener) generatedComponent();
            injector.onSpotSelected((ForecastsLocation2Fragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // After detach this returns null unless FragmentGetContextFix accepted the original context. In
        // that case the cached wrapper is still returned.
        if (super.getContext() == null && !componentContextFromHilt) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach runs first so that super.getContext() is non-null when the wrapper is
        // built.
        ensureComponentContext();
        injectIfNecessary();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If a wrapper already exists, its activity must be this one. Attaching a kept instance to
        // a different activity fails here.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectIfNecessary();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
