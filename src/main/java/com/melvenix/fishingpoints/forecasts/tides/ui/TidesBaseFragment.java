package com.melvenix.fishingpoints.forecasts.tides.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import unnamed.ComponentHolder;
import unnamed.ComponentManager;
import unnamed.ContextCheck;
import unnamed.ExtendedTracker;
import unnamed.Preconditions9;
import unnamed.TidesFragmentInjector;
import unnamed.WeatherDetailFragment;

public abstract class TidesBaseFragment extends WeatherDetailFragment {

    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix = false;

    private boolean injected = false;

    /**
     * The wrapper and the flag are built only once, on the first call. Later attaches keep both.
     */
    private void initializeInjector() {
        if (contextWrapper == null) {
            contextWrapper = ComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = ContextCheck.isFixDisabled(super.getContext());
        }
    }

    // Returns null while detached, unless the context fix is disabled
    @Override
    public Context getContext() {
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

        // The wrapper is built only once, so reattaching to a different activity would leave it
        // bound to the old one. The check fails instead.
        Preconditions9.checkState(
                contextWrapper == null || ComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initializeInjector();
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
        // Views inflated by this fragment get a context that wraps this fragment, not only the
        // base inflater's context.
        LayoutInflater cloneInflater = baseInflater.cloneInContext(ComponentManager.createInflaterContextWrapper(baseInflater, this));
        return cloneInflater;
    }

    @Override
    protected void inject() {
        // The flag limits injection to one run, even though both onAttach overloads call this. The
        // cast requires this object to be a TideFragment.
        if (!injected) {
            injected = true;
            ((TidesFragmentInjector) ((ExtendedTracker) ComponentHolder.cast(this)).generatedComponent())
                    .injectFragment(
                            (TideFragment) ComponentHolder.cast(this));
        }
    }
}
