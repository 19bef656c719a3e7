/*
 * Base for trackers driven by system broadcasts: subclasses supply an IntentFilter and handle each
 * delivered Intent in onBroadcast. startTracking registers one receiver instance on the app
 * context with that filter, and stopTracking unregisters the same instance, so start must come
 * before stop.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BroadcastRegistrar extends BaseReceiver {
    private final BroadcastReceiver receiver;

    public BroadcastRegistrar(Context context, ExecutorProvider2 executorProvider2) {
        super(context, executorProvider2);
        this.receiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public void onReceive(Context context2, Intent intent) {
                // getClass() on each argument throws NullPointerException for null input before
                // anything is dispatched.
                context2.getClass();
                intent.getClass();
                BroadcastRegistrar.this.onBroadcast(intent);
            }
        };
    }

    @Override // unnamed.BaseReceiver
    public void startTracking() {
        LogManager.get().debug(LogTags.getTag(), getClass().getSimpleName() + ": registering receiver");
        // The filter is requested anew on every registration.
        getAppContext().registerReceiver(this.receiver, getIntentFilter());
    }

    @Override // unnamed.BaseReceiver
    public void stopTracking() {
        LogManager.get().debug(LogTags.getTag(), getClass().getSimpleName() + ": unregistering receiver");
        // Android throws IllegalArgumentException when unregistering a receiver that isn't
        // registered, so this needs a prior startTracking.
        getAppContext().unregisterReceiver(this.receiver);
    }

    public abstract IntentFilter getIntentFilter();

    public abstract void onBroadcast(Intent intent);
}
