/*
 * Bundles the collaborators a performance monitor uses. The app config, network config, clock and
 * timer are injected once and stored, while the runtime config, RemoteConfigManager and
 * SessionManager are fetched from their static accessors on every call instead of being held.
 */
package unnamed;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

public class PerfDependencies {
    private final AppConfig perfConfig;
    private final NetworkConfig networkConfig;
    private final ObjectProvider clock;
    private final ObjectProvider timer;

    public PerfDependencies(AppConfig appConfig, NetworkConfig networkConfig, ObjectProvider clock, ObjectProvider timer) {
        this.perfConfig = appConfig;
        this.networkConfig = networkConfig;
        this.clock = clock;
        this.timer = timer;
    }

    com.google.firebase.perf.config.a getRuntimeConfig() {
        return com.google.firebase.perf.config.a.g();
    }

    AppConfig getAppConfig() {
        return this.perfConfig;
    }

    NetworkConfig getNetworkConfig() {
        return this.networkConfig;
    }

    ObjectProvider getClock() {
        return this.clock;
    }

    RemoteConfigManager getRemoteConfigManager() {
        return RemoteConfigManager.getInstance();
    }

    SessionManager getSessionManager() {
        return SessionManager.getInstance();
    }

    ObjectProvider getTimer() {
        return this.timer;
    }
}
