/*
 * Lazily created singleton logger whose four level methods ignore their messages, so calls to them
 * produce no output.
 */
package unnamed;

class Logger4 {
    private static Logger4 instance = null;

    private Logger4() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized Logger4 getInstance() {
        if (instance == null) {
            instance = new Logger4();
        }
        return instance;
    }

    void logDebug(String msg) {
    }

    void logInfo(String msg) {
    }

    void logWarning(String msg) {
    }

    void logError(String msg) {
    }
}
