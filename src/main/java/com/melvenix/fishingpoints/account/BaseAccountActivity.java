/*
 * Injects AccountActivity's fields once, as soon as the activity's context becomes available. The
 * constructor registers a listener that calls inject. inject then takes this activity's component
 * as AccountActivityGeneratedInjector and passes this activity cast to AccountActivity, so the
 * concrete subclass must be AccountActivity.
 */
package com.melvenix.fishingpoints.account;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import unnamed.AccountActivityGeneratedInjector;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class BaseAccountActivity extends BaseActivity {

    BaseAccountActivity() {
      super();
      // Registering in the constructor ensures the listener is in place before the context becomes
      // available.
      registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private boolean injected = false;

    @Override
    protected  void inject() {
        if (!injected) {
            // The flag is set first, so a repeated callback does not inject a second time.
            injected = true;
            ((AccountActivityGeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectAccountActivity((AccountActivity) UnsafeCasts.unsafeCast(this));

        }
    }

}
