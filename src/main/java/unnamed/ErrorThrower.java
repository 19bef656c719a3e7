package unnamed;

public final class ErrorThrower {
    /**
     * Always throws. The message is prefix, then value, then suffix as one char: ("x=", 5, ')') gives
     * "x=5)".
     */
    public static void throwInvalidArgument(String prefix, Object value, int suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append((char) suffix);
        throw new IllegalArgumentException(sb.toString());
    }
}
