package helpers;

import android.content.Context;

import settings.AppSettings;

/** Session bookkeeping of the map screen's recorders. */
public class SessionHelper {
    private final Context context;

    public SessionHelper(Context context) {
        this.context = context;
    }

    /** Counts one more recording started in the settings' usage counters. */
    public void registerRecording() {
        new AppSettings(context).registerRecordingStart();
    }
}
