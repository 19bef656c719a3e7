/*
 * Two-method logging interface. Its factory returns the DebugLogs logger when
 * DebugLogs.isEnabled() is true and otherwise a new ConsoleLogger on every call.
 */
package unnamed;

import java.util.logging.Level;

public interface Logger7 {

    void log(Level level, String message);

    void log(Level level, String message, Throwable throwable);

    abstract class LoggerFactory {
        public static Logger7 create() {
            if (DebugLogs.isEnabled()) {
                return DebugLogs.getInstance().logger;
            }
            else {
                return new ConsoleLogger();
            }
        }
    }

    class ConsoleLogger implements Logger7 {

        @Override
        public void log(Level level, String message) {
            System.out.println("[" + level + "] " + message);
        }

        @Override
        public void log(Level level, String message, Throwable throwable) {
            System.out.println("[" + level + "] " + message);
            // The stack trace goes to standard output after the level-prefixed message. A null
            // throwable throws NullPointerException here.
            throwable.printStackTrace(System.out);
        }
    }
}
