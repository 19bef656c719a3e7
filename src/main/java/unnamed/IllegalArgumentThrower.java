package unnamed;

public final class IllegalArgumentThrower {
    /**
     * Always throws. The parts are joined with no separators, so ("len ", 5, "x") gives "len 5x".
     */
    public static void throwIllegalArgument(String p1, long p2, Object p3) {
        String message = new StringBuilder(p1).append(p2).append(p3).toString();
        throw new IllegalArgumentException(message.toString());
    }
}
