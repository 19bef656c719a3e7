/*
 * Singleton that sends a pending intent with basic activity options that set a background activity
 * start mode.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;

import java.util.Objects;

final class BackgroundActivityLauncher {
    public static final BackgroundActivityLauncher INSTANCE = new BackgroundActivityLauncher();

    private BackgroundActivityLauncher() {
    }

    public final void sendInBackground(PendingIntent pendingIntent) {
        try {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setPendingIntentBackgroundActivityStartMode(1);
            pendingIntent.send(options.toBundle());
            return;
        } catch (PendingIntent.CanceledException e) {
            Objects.toString(pendingIntent);
            e.toString();
            return;
        }
    }
}
