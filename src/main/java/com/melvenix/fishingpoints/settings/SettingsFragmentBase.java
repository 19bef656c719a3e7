/*
 * Gives a preference screen fragment a component-backed context and member injection. Either
 * onAttach overload builds a ContextWrapper through FragmentComponentManager, then asks the
 * component from generatedComponent() to inject this object as a SettingsFragment. getContext()
 * and onGetLayoutInflater hand out wrapped contexts, and view models use a factory from
 * DefaultViewModelFactories. The component manager is created once, lazily, and reused by every
 * generatedComponent() call.
 */
package com.melvenix.fishingpoints.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import unnamed.ExtendedTracker;
import dagger.hilt.internal.Preconditions;
import unnamed.SettingsFragmentInjector;
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Fragment base that wraps its context through FragmentComponentManager and injects SettingsFragment
 * members once it is attached.
 */
abstract class SettingsFragmentBase extends PreferenceFragmentCompat
        implements ExtendedTracker {
    private ContextWrapper componentContext;
    /**
     * Set from the get-context-fix flag; when true, getContext() keeps returning the wrapper even
     * after the base context becomes null.
     */
    private boolean hasInjectionContext = false;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Does nothing once the wrapper exists, so later attaches and getContext() calls reuse the
     * first wrapper and flag.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
             hasInjectionContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the volatile read skips the lock after creation, and the second
     * check inside the lock stops two threads from each creating a manager.
     */
    public final FragmentComponentManager getComponentManager() {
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

    /**
     * The flag is set before injecting, and both onAttach overloads call this, so injection runs
     * one time per instance.
     */
    protected void injectFragment() { if (!injected) {injected = true; ((SettingsFragmentInjector)generatedComponent()).injectSettingsFragment((SettingsFragment) UnsafeCasts.unsafeCast(this));}
    }

    /**
     * Returns null when the base context is null and the flag is false; otherwise returns the
     * wrapper, creating it on first use.
     */
    @Override public Context getContext() {
        if (super.getContext() == null && !hasInjectionContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException when a wrapper already exists for a different activity;
        // reattaching to the same activity passes.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        initializeComponentContext();
       injectFragment();
    }


    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this cloned inflater see the wrapped context and so the
        // fragment's component.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        injectFragment();
    }
}
