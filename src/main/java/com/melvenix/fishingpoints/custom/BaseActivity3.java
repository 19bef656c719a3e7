package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.ExtendedTracker;
import unnamed.MoreInfo20ViewInjector;

/**
 * Hilt-style base of MoreInfo20View, in the form Hilt generates for an injected view: the view is
 * injected in its constructor, before MoreInfo20View's own initialisation reads the injected
 * fields. What it gets are the app's single managers, so they come from the app component
 * (DaggerAppComponent), whichever screen inflates the view.
 */
public abstract class BaseActivity3 extends FrameLayout implements ExtendedTracker {
    private boolean injected = false;

    BaseActivity3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Injection is skipped when the view is rendered in a layout editor preview.
        if (!isInEditMode()) {
            inject();
        }
    }

    @Override
    public final Object generatedComponent() {
        return ((GeneratedComponentManager<?>) getContext().getApplicationContext()).generatedComponent();
    }

    protected void inject() {
        // Once per instance.
        if (!injected) {
            injected = true;
            ((MoreInfo20ViewInjector) generatedComponent()).injectMoreInfo20View(
                    (MoreInfo20View) UnsafeCasts.unsafeCast(this));
        }
    }
}
