/*
 * Keeps the Application passed to its constructor and builds a new PendingCallbackRegistry around
 * whatever Executor the caller supplies, with nothing cached between calls.
 */
package unnamed;

import android.app.Application;

import java.util.concurrent.Executor;

public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public PendingCallbackRegistry provideTaskRunner(Executor executor){
        return new PendingCallbackRegistry(executor);
    }

    public Application getApplication(){
        return application;
    }
}
