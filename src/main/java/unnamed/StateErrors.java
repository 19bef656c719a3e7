package unnamed;

public final class StateErrors {
    /**
     * Always throws. The message is the four arguments concatenated, and any null among them
     * appears as "null".
     */
    public static void throwIllegalState(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalStateException(str + obj + obj2 + obj3);
    }
}
