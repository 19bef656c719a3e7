/*
 * Reads two Boolean image-request extras through two distinct ImageOptions.Key instances, each
 * created with Boolean.FALSE. isTrueFlagSet reads the key held in falseKey, and isFalseFlagSet
 * reads the one held in trueKey.
 */
package unnamed;

public abstract class FlagStates {

    private static final ImageOptions.Key trueKey;
    private static final ImageOptions.Key falseKey;

    static {
        Boolean falseValue = Boolean.FALSE;
        trueKey = new ImageOptions.Key(falseValue);
        falseKey = new ImageOptions.Key(falseValue);
    }

    public static final boolean isTrueFlagSet(ImageRequest request) {
        return (Boolean) ImageRequestExtras.get(request, falseKey);
    }

    public static final boolean isFalseFlagSet(ImageRequest request) {
        return (Boolean) ImageRequestExtras.get(request, trueKey);
    }
}
