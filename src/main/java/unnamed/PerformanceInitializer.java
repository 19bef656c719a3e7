/*
 * Sets up Firebase Performance inside the constructor: it passes the app Context to
 * com.google.firebase.perf.config.a.g().O and to PerfBootstrap, attaches a DefaultTraceListener,
 * and, only when startupSignal is non-null, calls u(context) on AppStartTrace.k() and submits an
 * AppStartTrace.c task to the executor, then starts gauge collection.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import java.util.concurrent.Executor;

public class PerformanceInitializer {
    public PerformanceInitializer(AppHandle app, StartupSignal startupSignal, Executor executor) {
        Context context = app.getContext();
        com.google.firebase.perf.config.a.g().O(context);

        PerfBootstrap bootstrap = PerfBootstrap.getInstance();
        bootstrap.initialize(context);
        bootstrap.setListener(new DefaultTraceListener());

        if (startupSignal != null){
            AppStartTrace trace = AppStartTrace.k();
            trace.u(context);
            executor.execute(new AppStartTrace.c(trace));
        }

        SessionManager.getInstance().initializeGaugeCollection();
    }
}
