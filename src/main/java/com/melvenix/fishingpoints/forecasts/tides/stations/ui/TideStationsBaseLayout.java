/*
 * A ConstraintLayout base that injects its dependencies through a Hilt view component. The
 * constructor calls inject unless the view is in edit mode. inject gets the component through
 * generatedComponent, which uses a component manager made on first use, and injects this view as
 * an FP_TideStationsSuggestionView2. A subclass must therefore be that type, or the cast fails at
 * run time.
 */
package com.melvenix.fishingpoints.forecasts.tides.stations.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ExtendedTracker;
import unnamed.TideStationsInjector;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class TideStationsBaseLayout extends ConstraintLayout implements ExtendedTracker {
    private ViewComponentManager componentManager;
    private boolean injected = false;

    TideStationsBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Edit mode is the layout preview, where no component exists, so the view is built there
        // without injection.
        if (!isInEditMode()) {
            inject();
        }
    }

    public final ViewComponentManager componentManager() {
        // Made on first use and kept afterwards. There is no locking here, so the view relies on
        // being used from one thread.
        if (this.componentManager == null) {
            this.componentManager = createComponentManager();
        }

        return this.componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        // The flag makes a second call to inject, for example from a subclass, do nothing, so the
        // view is injected only once.
        if (!injected) {
            injected = true;
            ( (TideStationsInjector) generatedComponent()).injectView(
                    (FP_TideStationsSuggestionView2) UnsafeCasts.unsafeCast(this));
        }
    }
}
