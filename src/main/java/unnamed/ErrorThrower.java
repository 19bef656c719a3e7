package unnamed;

public final class ErrorThrower {
    /**
     * Always throws. The message is str, then obj, then i as one char: ("x=", 5, ')') gives
     * "x=5)".
     */
    public static void throwInvalidArgument(String str, Object obj, int i) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append((char) i);
        throw new IllegalArgumentException(sb.toString());
    }
}
