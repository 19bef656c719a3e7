package com.melvenix.fishingpoints.backup2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import unnamed.ComponentHolder;
import unnamed.ComponentManager;
import unnamed.ContextCheck;
import unnamed.ExtendedTracker;
import unnamed.Preconditions9;
import unnamed.RestoreConfirmDialogInjector;
import unnamed.SafeDialogFragment;
import unnamed.ViewModelFactories;

/**
 * Dialog base that supplies a component-backed context and injects dependencies on attach.
 */
abstract class InjectedFragment extends SafeDialogFragment implements ExtendedTracker
{
    private ContextWrapper componentContext;
    private boolean contextReady = false;

    private void initializeContext()
    {
        if (componentContext == null) {
            componentContext = ComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = ContextCheck.isReady(super.getContext());
        }
    }

    /**
     * volatile plus the lock gives double-checked creation, so concurrent callers share one
     * manager.
     */
    private volatile ComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    public final ComponentManager getComponentManager()
    {
        if (componentManager == null)
            synchronized (componentLock) {
                if (componentManager == null)
                    componentManager = createComponentManager();
            }

        return componentManager;
    }

    protected ComponentManager createComponentManager()
    {
        return new ComponentManager(this);
    }

    protected void injectFragment()
    {
        // Both onAttach overloads call this, and the flag keeps injection to a single run. Only a
        // RestoreConfirmDialog passes the cast.
        if (!injected)
        {
            injected = true;
            ((RestoreConfirmDialogInjector) generatedComponent()).injectRestoreConfirmDialog((RestoreConfirmDialog) ComponentHolder.cast(this));
        }
    }

    @Override
    public Context getContext()
    {
        // Before attach there is no context, so this returns null instead of building a wrapper
        // around null.
        if (super.getContext() == null && !contextReady)
            return null;

        initializeContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        return ViewModelFactories.createFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        boolean error = true;

        // The check fails only when a wrapper already exists for a different activity, meaning the
        // same instance was reattached elsewhere.
        if (contextWrapper != null && ComponentManager.findActivity(contextWrapper) != activity)
            error = false;

        Preconditions9.checkState(error, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        // The clone uses the wrapped context, so views inflated by this fragment see the component
        // context.
        LayoutInflater layoutinflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutinflater.cloneInContext(ComponentManager.wrapInflaterContext(layoutinflater, this));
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
