/*
 * Hands out random bytes from a SecureRandom kept per thread, created on a thread's first request.
 * The generator comes from the preferred provider, then the fallback provider, then the platform
 * default, and it draws one value before first use.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;

public abstract class SecureRandomHolder {
    private static final ThreadLocal threadLocalRandom;

    static {
        threadLocalRandom = new ThreadLocal() {
            @Override
            protected SecureRandom initialValue() {
                return seedRandom();
            }
        };
    }

    /**
     * A provider that is null or that throws GeneralSecurityException is skipped; the default
     * constructor is reached only when both lookups give no generator.
     */
    private static SecureRandom createSecureRandom() {
        Provider provider;
        SecureRandom random;
        provider = SecurityProviders.getPreferredProvider();
        if (provider != null) {
            try {
                random = SecureRandom.getInstance("", provider);
                return random;
            } catch (GeneralSecurityException ignored) {
            }
        }
        provider = SecurityProviders.getFallbackProvider();
        if (provider != null) {
            try {
                random = SecureRandom.getInstance("", provider);
                return random;
            } catch (GeneralSecurityException ignored) {
            }
        }
        random = new SecureRandom();
        return random;

    }

    private static SecureRandom seedRandom() {
        SecureRandom secureRandom;
        secureRandom = createSecureRandom();
        // The discarded value makes the generator run once while it is created, not on the
        // caller's first request.
        secureRandom.nextLong();
        return secureRandom;
    }

    /**
     * i is the array length: 0 yields an empty array, and a negative value throws
     * NegativeArraySizeException.
     */
    public static byte[] randomBytes(int i) {
        byte[] ret;
        ret = new byte[i];
        ((SecureRandom) threadLocalRandom.get()).nextBytes(ret);
        return ret;
    }
}
