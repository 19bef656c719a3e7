/*
 * Hilt base for a dialog fragment. It creates a FragmentComponentManager on first use, wraps the
 * host context in a component context wrapper, and injects the RestoreConfirmDialog fields once
 * when attached. getContext, onAttach and onGetLayoutInflater all use the same wrapper, so the
 * fragment and the views inflated from it see the Hilt component. generatedComponent exposes the
 * manager's component through ExtendedTracker.
 */
package com.melvenix.fishingpoints.backup2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import unnamed.ExtendedTracker;
import dagger.hilt.internal.Preconditions;
import unnamed.RestoreConfirmDialogInjector;
import unnamed.SafeDialogFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class InjectedFragment extends SafeDialogFragment implements ExtendedTracker
{
    private ContextWrapper componentContext;
    private boolean contextReady = false;

    /**
     * The wrapper is created once, on first need. contextReady records whether the get-context fix
     * flag is disabled, and that decides whether getContext may still return the wrapper after the
     * host context is gone.
     */
    private void initializeContext()
    {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Double-checked locking: the volatile field plus the lock ensure only one manager is built,
     * even if several threads ask at once.
     */
    public final FragmentComponentManager getComponentManager()
    {
        if (componentManager == null)
            synchronized (componentLock) {
                if (componentManager == null)
                    componentManager = createComponentManager();
            }

        return componentManager;
    }

    protected FragmentComponentManager createComponentManager()
    {
        return new FragmentComponentManager(this);
    }

    /**
     * Guarded by the injected flag because both onAttach overloads call it.
     */
    protected void injectFragment()
    {
        if (!injected)
        {
            injected = true;
            ((RestoreConfirmDialogInjector) generatedComponent()).injectRestoreConfirmDialog((RestoreConfirmDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext()
    {
        // Returns null while detached unless the fix is disabled, in which case the cached wrapper
        // is returned.
        if (super.getContext() == null && !contextReady)
            return null;

        initializeContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        boolean error = true;

        // error stays true, and the check passes, unless an existing wrapper belongs to a
        // different activity than the one now attaching; then checkState throws.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity)
            error = false;

        Preconditions.checkState(error, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        LayoutInflater layoutinflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with the wrapper gives views inflated through this inflater the component
        // context.
        return layoutinflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutinflater, this));
    }

    @Override
    public final Object generatedComponent() { return getComponentManager().generatedComponent(); }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        initializeContext();
        injectFragment();
    }
}
