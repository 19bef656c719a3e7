/*
 * Fragment base for the species info screen that wraps its context and injects members on attach.
 * Either onAttach overload creates a ContextWrapper through FragmentComponentManager once, then
 * injectMembers casts the component from generatedComponent() and injects this object as a
 * SpeciesInfoFragment. getContext() and onGetLayoutInflater return wrapped contexts so inflated
 * views reach the same component.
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
import unnamed.ExtendedTracker;
import dagger.hilt.internal.Preconditions;
import unnamed.SpeciesInfoFragmentInjector;

/**
 * Fragment base for SpeciesInfoFragment. It wraps its context through FragmentComponentManager and injects
 * members once on attach.
 */
abstract public class SpeciesInfoFragmentBase extends SpeciesFragment {
    private ContextWrapper componentContext;
    /**
     * Holds the get-context-fix flag; when true, getContext() returns the wrapper even after the
     * base context is null.
     */
    private boolean hasInjectionContext = false;
    private boolean injected = false;

    /**
     * Only the first call creates the wrapper and reads the flag; later calls return at once.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasInjectionContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void injectMembers() {
        // Injection runs once because the flag is set first, though both onAttach overloads call
        // this.
        if (!injected) {
            injected = true;
            ((SpeciesInfoFragmentInjector)((ExtendedTracker)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSpeciesInfoFragment((SpeciesInfoFragment)UnsafeCasts.unsafeCast(this));
        }
    }

    @Override public Context getContext() {
        // Gives null before attach, and after detach unless the flag is set.
        if (super.getContext() == null && !hasInjectionContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach to another activity throws IllegalStateException; the same activity
        // passes the check.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        initializeComponentContext();
        injectMembers();
    }


    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated with this clone get a wrapped context tied to the fragment's component.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        injectMembers();
    }
}
