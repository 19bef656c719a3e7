package helpers;

import android.content.Context;

import com.melvenix.fishingpoints.AppClass;

/** What the purchase screen checks on opening, as the app does at its start: a new session is counted. */
public class StartupChecks {

    private final Context context;

    public StartupChecks(Context context) {
        this.context = context.getApplicationContext();
    }

    public void run() {
        ((AppClass) context).checkSession();
    }
}
