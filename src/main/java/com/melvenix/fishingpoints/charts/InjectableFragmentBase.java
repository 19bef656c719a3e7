/*
 * Adds component-based injection to a BaseFragment. The context and layout inflater are wrapped
 * with a component context, the FragmentComponentManager is created lazily, and once attached the
 * fragment hands itself to ChartSelectListener.onChartItemSelected a single time. Each onAttach
 * overload first builds the wrapper through inject and then calls injectOnce; the injectionDone
 * flag makes the second call do nothing. inject is protected, so subclasses can trigger wrapper
 * creation.
 */
package com.melvenix.fishingpoints.charts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import unnamed.BaseFragment;
import unnamed.ChartSelectListener;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import unnamed.ExtendedTracker;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class InjectableFragmentBase extends BaseFragment implements ExtendedTracker {
    /**
     * Stores the FragmentGetContextFix value from inject, which getContext reads; it does not
     * track injection.
     */
    private boolean injected = false;
    private boolean injectionDone = false;

    InjectableFragmentBase() {
    }

    /**
     * The wrapper is built once, on first use. The flag is read from FragmentGetContextFix at the same
     * time.
     */
    protected void inject() {
        if (componentContext == null) {
            // A null componentContext means the wrapper has not been built; once built it is kept,
            // since nothing here resets it.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private ContextWrapper componentContext;

    public final FragmentComponentManager getComponentManager() {
        // Checked both outside and inside the lock, so concurrent first calls create a single
        // manager, and later calls read the volatile field without locking.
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
            ((ChartSelectListener) generatedComponent()).onChartItemSelected(UnsafeCasts.unsafeCast(this));
        }
    }


    /**
     * Returns null before attach unless the FragmentGetContextFix flag is set. After that it always returns
     * the wrapper.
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
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrappedActivity = componentContext;
        // Throws IllegalStateException when an existing wrapper points at a different activity, so
        // one fragment instance can't move between activities.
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
        // Clones the inflater with a wrapped context so that inflated views see the component.
        return baseLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Goes through getComponentManager, so the manager is created on first use.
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
