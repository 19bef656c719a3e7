package com.melvenix.fishingpoints;

import android.app.Application;

import unnamed.ac0;
import unnamed.bc0;
import unnamed.hhg;
import unnamed.AppClassGeneratedInjector;
import unnamed.sn2;
import unnamed.wy6;

//Base Application class that builds the app component and injects itself on creation
abstract class BaseApplication extends Application implements wy6 {
    private boolean injected = false;
    /**
     * The supplier builds the app component with a context module around this application. Each
     * call to get builds a new component.
     */
    private final ac0 componentManager = new ac0(new sn2() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder().contextModule(new bc0(BaseApplication.this)).build();
        }
    });

    @Override
    public final Object w1() {
        return getComponentManager().w1();
    }

    public final ac0 getComponentManager() {
        return componentManager;
    }

    // Injects this application only once.
    protected void inject() {
        if (!injected) {
            injected = true;
            ((AppClassGeneratedInjector) w1())
                    .injectAppClass((AppClass) hhg.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate(), so the fields are already set when a subclass
        // onCreate continues after its own super call.
        inject();
        super.onCreate();
    }
}
