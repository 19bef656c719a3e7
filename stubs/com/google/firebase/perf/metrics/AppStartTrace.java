// Stand-in for com.google.firebase.perf.metrics.AppStartTrace (firebase-perf, not served on Maven
// Central): the start-up times are accepted and recorded nowhere.
package com.google.firebase.perf.metrics;

import androidx.annotation.NonNull;

public class AppStartTrace {
    private AppStartTrace() {
    }

    public static void setLauncherActivityOnCreateTime(@NonNull String activity) {
    }

    public static void setLauncherActivityOnStartTime(@NonNull String activity) {
    }

    public static void setLauncherActivityOnResumeTime(@NonNull String activity) {
    }
}
