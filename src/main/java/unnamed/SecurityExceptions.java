/*
 * Throws a checked GeneralSecurityException with the given text from a method that declares no
 * throws clause, by passing it through an unchecked generic rethrow.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class SecurityExceptions {
    public static void throwSecurityException(String text) {
        throw SecurityExceptions.<RuntimeException>sneakyThrow(new GeneralSecurityException(text));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
