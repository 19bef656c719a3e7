package unnamed;

/** Written from its only user, Logger7. */
public final class DebugLogs {
    private static DebugLogs instance;

    public final Logger7 logger;

    private DebugLogs(Logger7 logger) {
        this.logger = logger;
    }

    /** Debug logging is on once a debug logger has been installed; nothing installs one. */
    public static boolean isEnabled() {
        return instance != null;
    }

    public static DebugLogs getInstance() {
        return instance;
    }
}
