/*
 * Singleton LoggerBase whose initialize, setKey and reset overrides ignore their arguments and do
 * nothing; the private constructor leaves instance as the only object.
 */
package unnamed;

public final class NoOpLogger extends LoggerBase {
    public static final NoOpLogger instance = new NoOpLogger();

    private NoOpLogger() {
    }

    @Override
    public void initialize(String key, String tag, int initialLogs) {
    }

    @Override
    public void setKey(String k, String v) {
    }

    @Override
    public void reset() {
    }
}
