package com.melvenix.fishingpoints.account;

import android.content.Context;

import com.melvenix.fishingpoints.other.BaseActivity;

import unnamed.AccountActivityGeneratedInjector;
import unnamed.cua;
import unnamed.hhg;
import unnamed.wy6;

public abstract class BaseAccountActivity extends BaseActivity {

    BaseAccountActivity() {
      super();
      registerContextListener();
    }

    private void registerContextListener() {
        // Injection waits until a context is available rather than running in the constructor.
        addOnContextAvailableListener(new cua() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    /**
     * Keeps injection to a single run even if inject is called again, whether from the listener or
     * from BaseActivity.
     */
    private boolean injected = false;

    @Override
    protected  void inject() {
        if (!injected) {
            injected = true;
            ((AccountActivityGeneratedInjector) ((wy6) hhg.a(this)).w1())
                    .injectAccountActivity((AccountActivity) hhg.a(this));

        }
    }

}
