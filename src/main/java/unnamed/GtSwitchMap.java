/*
 * Lookup table indexed by gt1 ordinal: entry 0 holds 1, and every other entry stays 0.
 */
package unnamed;

public abstract class GtSwitchMap {
    public static final int[] $SwitchMap$ads_mobile_sdk$gt1;

    static {
        // Sized by gt1.values().length, so there is one entry per constant.
        int[] ordinals = new int[ads_mobile_sdk.gt1.values().length];
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ads_mobile_sdk$gt1 = ordinals;
    }
}
