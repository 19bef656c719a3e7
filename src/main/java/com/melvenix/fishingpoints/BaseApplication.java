/*
 * Builds the application's object graph on first request and fills AppClass's fields from it
 * before the framework's onCreate runs. The inject method casts this application to AppClass, so
 * the concrete subclass must be AppClass.
 */
package com.melvenix.fishingpoints;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.AppClassGeneratedInjector;

//Base Application class that builds the app component and injects itself on creation
abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
    /**
     * The flag is set before injecting, so a second inject call does nothing.
     */
    private boolean injected = false;
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            // The manager calls this when the component is first requested, and the module carries
            // this application as the graph's context.
            return DaggerAppComponent.builder().contextModule(new ApplicationContextModule(BaseApplication.this)).build();
        }
    });

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    // Injects this application only once.
    protected void inject() {
        if (!injected) {
            injected = true;
            ((AppClassGeneratedInjector) generatedComponent())
                    .injectAppClass((AppClass) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injecting before super.onCreate means code running after this call already sees the
        // injected fields.
        inject();
        super.onCreate();
    }
}
