/*
 * Builds an IOException whose message is msg followed by pluginName's string form, then throws it
 * from a method that declares no checked exceptions.
 */
package unnamed;

import java.io.IOException;

public final class ExceptionThrower {

    public static void throwChecked(String msg, Object pluginName) {
        ExceptionThrower.<RuntimeException>sneakyThrow(new IOException(new StringBuilder(msg).append(pluginName).toString()));
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
