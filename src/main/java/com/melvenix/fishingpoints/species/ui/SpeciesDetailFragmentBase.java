/*
 * Fragment base for a species detail screen that sets up a component context and injection on
 * attach. Either onAttach overload creates a ContextWrapper through FragmentComponentManager once
 * and then calls inject(), which casts the component from generatedComponent() and injects this
 * object as a SpeciesDetailFragment. getContext() and onGetLayoutInflater pass out wrapped
 * contexts so inflation uses that component.
 */
package com.melvenix.fishingpoints.species.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import unnamed.DensityFragment;
import unnamed.ExtendedTracker;
import dagger.hilt.internal.Preconditions;
import unnamed.SpeciesDetailFragmentInjector;

/**
 * Fragment base for SpeciesDetailFragment. It wraps its context through FragmentComponentManager and
 * injects members once on attach.
 */
abstract public class SpeciesDetailFragmentBase extends DensityFragment {
    private ContextWrapper componentContext;
    /**
     * When true, from the get-context-fix flag, getContext() keeps returning the wrapper after
     * detach.
     */
    private boolean hasInjectionContext = false;
    private boolean injected = false;

    /**
     * The null check makes this idempotent; the first caller fixes both the wrapper and the flag.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasInjectionContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        // The flag is set before injecting, so the second onAttach overload or a later call does
        // nothing.
        if (!injected) {
            injected = true;
            ((SpeciesDetailFragmentInjector)((ExtendedTracker)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSpeciesDetailFragment((SpeciesDetailFragment)UnsafeCasts.unsafeCast(this));
        }
    }

    @Override public Context getContext() {
        // Returns null when there is no base context and the flag is false; otherwise it builds or
        // reuses the wrapper.
        if (super.getContext() == null && !hasInjectionContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching again to the same activity passes; a different activity throws
        // IllegalStateException.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        initializeComponentContext();
        inject();
    }


    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context wrapped around this inflater that carries the fragment's
        // component.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }
}
