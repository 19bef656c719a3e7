/*
 * Lets the daily weather fragment be injected from its own generated component, while its view
 * models come from the application's singleton component. On attach, the host context is wrapped
 * once in a component-aware ContextWrapper and the fragment is injected once. getContext and
 * onGetLayoutInflater hand out that wrapper, so inflated views can reach the fragment's component.
 * The component manager is built lazily and published to other threads through a volatile field
 * and a lock.
 */
package com.melvenix.fishingpoints.forecasts.weather.daily;

import dagger.hilt.internal.GeneratedComponentManager;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.fishingpoints.DaggerAppComponent;

import unnamed.ExtendedTracker;
import unnamed.WeatherDailyComponent;
import unnamed.WeatherDailyFragment;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import unnamed.WeatherDetailFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

public abstract class BaseWeatherDailyFragment extends WeatherDetailFragment implements ExtendedTracker {
    /**
     * Made from the first context seen on attach and kept afterwards; usesHiltContext records
     * whether getContext keeps returning it after the fragment is detached.
     */
    private ContextWrapper componentContext;
    private boolean usesHiltContext = false;
    private boolean injected = false;

    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /** Made on first use: the fragment's component, from its activity's. */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again inside the lock, so two threads that both saw null create only one
                // manager; volatile makes the finished object visible to the other thread.
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching again to an activity other than the one the wrapper was made for fails with
        // IllegalStateException.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public Context getContext() {
        // With the fix active, a detached fragment reports null like a plain fragment; when the
        // fix is disabled, the earlier wrapper is returned instead.
        if (super.getContext() == null && !usesHiltContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            usesHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag is set first, so the second onAttach overload, or a later attach, does not
            // inject twice.
            injected = true;
            ((WeatherDailyComponent) ((ExtendedTracker) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectWeatherDailyFragment((WeatherDailyFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /** The page's view model (by viewModels()) is made by the app component. */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        DaggerAppComponent.SingletonC component = (DaggerAppComponent.SingletonC)
                ((GeneratedComponentManager<?>) requireActivity().getApplication()).generatedComponent();
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // modelClass is not consulted: any class asked of this factory gets the daily
                // weather view model from the singleton component.
                return (T) component.weatherDailyViewModel();
            }
        };
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone uses a wrapper over the inflater, so views inflated here see the fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
