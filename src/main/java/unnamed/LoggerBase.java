package unnamed;

/** Written from its only user, NoOpLogger. */
public abstract class LoggerBase {
    public abstract void initialize(String key, String tag, int initialLogs);

    public abstract void setKey(String key, String value);

    public abstract void reset();
}
