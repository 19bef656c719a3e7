/*
 * Bit tests on an int flag word: 33 covers bits 0 and 5, and 66 covers bits 1 and 6, so flags 32
 * has primary flags.
 */
package unnamed;

public abstract class FlagsKt {
    public static final boolean hasPrimaryFlags(int flags) {
        return (flags & 33) != 0;
    }

    public static final int defaultFlags() {
        return FlagHelper.of(0);
    }

    public static final boolean hasSecondaryFlags(int flags) {
        return (flags & 66) != 0;
    }

    public static final boolean hasFlagOne(int flags) {
        return (flags & 1) != 0;
    }
}
