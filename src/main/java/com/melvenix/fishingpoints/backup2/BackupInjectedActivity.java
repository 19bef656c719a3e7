/*
 * Base activity that performs Hilt field injection once, as soon as a context becomes available.
 * The constructor registers a context-available listener, and that listener calls inject().
 * inject() gets the generated component through ExtendedTracker and passes this activity to
 * injectBackupRestore2Activity.
 */
package com.melvenix.fishingpoints.backup2;

import android.content.Context;
import com.melvenix.fishingpoints.BackupRestore2Activity;

import unnamed.BackupRestore2ActivityInjector;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.ExtendedTracker;

abstract public class BackupInjectedActivity extends BackupRestoreBaseActivity
{
    private boolean injected = false;

    BackupInjectedActivity()
    {
        super();
        registerInjectionListener();
    }

    private void registerInjectionListener()
    {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject()
    {
        if (!injected)
        {
            // The flag is set before injecting, so a repeated callback does nothing. Both casts
            // require the concrete instance to be a BackupRestore2Activity that implements
            // ExtendedTracker.
            injected = true;
            ((BackupRestore2ActivityInjector) ((ExtendedTracker)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBackupRestore2Activity((BackupRestore2Activity)UnsafeCasts.unsafeCast(this));
        }
    }
}
