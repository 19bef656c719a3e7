package com.melvenix.fishingpoints.other;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import unnamed.ExtendedTracker;

/**
 * Base of the app's screens that take part in dependency injection. It owns the activity
 * component (Hilt's ActivityComponentManager, made on first use) and the view model factory
 * that knows Hilt view models. The injecting subclasses register their own context listener and
 * override one of the inject hooks; the hooks do nothing here.
 */
public abstract class BaseActivity extends AppCompatActivity implements ExtendedTracker {
    /** The request code the forecast screens open the location picker with. */
    public static final int FORECAST_LOCATION_REQUEST_CODE = 80;


    /** The request code of a screen that the app's screens start for a result. */
    public static final int requestCode = 1;

    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private SavedStateHandleHolder savedStateHandleHolder;

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /** The signed-in account. */
    public unnamed.AuthManager getAuthManager() {
        return ((com.melvenix.fishingpoints.AppClass) getApplication()).authManager;
    }

    /** The app's settings. */
    public unnamed.AppSettingsStore getSettings() {
        return new unnamed.AppSettingsStore(this);
    }

    /** Injection hook of the screens that inject through inject(). */
    protected void inject() {
    }

    /** Injection hook of the screens that inject through injectDependencies(). */
    protected void injectDependencies() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an application that holds the app component can back the retained component.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
