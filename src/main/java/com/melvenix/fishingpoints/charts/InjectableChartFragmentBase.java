/*
 * Gives a dialog fragment dependency injection. It wraps its context and layout inflater with a
 * component context, builds a FragmentComponentManager lazily, and injects itself through
 * ChartFragmentInjector once it is attached. Both onAttach overloads call inject, which creates
 * the wrapper, and then injectOnce, whose flag stops a second injection when the framework calls
 * both. getContext returns that wrapper.
 */
package com.melvenix.fishingpoints.charts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import unnamed.ChartFragmentInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import unnamed.ExtendedTracker;
import dagger.hilt.internal.Preconditions;
import unnamed.SafeDialogFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class InjectableChartFragmentBase extends SafeDialogFragment implements ExtendedTracker {
    /**
     * Holds the FragmentGetContextFix result read in inject, not whether injection happened;
     * getContext checks it.
     */
    private boolean injected = false;
    /**
     * Set when injectOnce runs, so the component's inject method is called at most once per
     * instance.
     */
    private boolean injectionDone = false;

    InjectableChartFragmentBase() {
    }

    /**
     * Builds the wrapper only once. The flag read from FragmentGetContextFix lets getContext return the
     * wrapper even without a host context.
     */
    private void inject() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private ContextWrapper componentContext;

    /**
     * Double-checked locking: the volatile field lets calls after the first skip the lock, and the
     * second check inside the lock stops two threads from each creating a manager.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    // Override this method for componentManager or other customized component
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private volatile FragmentComponentManager componentManager;

    private final Object lock = new Object();

    protected void injectOnce() {
        if (!injectionDone) {
            injectionDone = true;
            ((ChartFragmentInjector) generatedComponent()).injectChartFragment(UnsafeCasts.unsafeCast(this));
        }
    }


    /**
     * Null before attach unless the FragmentGetContextFix flag is set. Otherwise it always returns the
     * component wrapper.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !injected) {
            return null;
        }
        inject();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models can be created through the component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrappedActivity = componentContext;
        // A wrapper from an earlier attach must belong to the same activity; attaching to a
        // different one fails this check with an IllegalStateException.
        Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        inject();
        // Inject, if not injected
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Returns an inflater whose context is wrapped with the component context.
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this inflater get a context wrapped with the component, so they
        // can reach it.
        return baseLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inject();
        // Inject, if not injected
        injectOnce();
    }
}
