package unnamed;

public final class Checks2 {
    /**
     * Always throws and never returns normally.
     */
    public static void failWithMessage(String str) {
        throw new IllegalArgumentException(str);
    }
}
