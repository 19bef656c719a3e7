package unnamed;

public final class ExceptionUtil {
    /**
     * Wraps the given throwable in a {@link RuntimeException} and throws it.
     */
    public static void rethrowUnchecked(Throwable throwable) {
        // Always throws. Callers still need their own return or throw after this call.
        throw new RuntimeException(throwable);
    }
}
