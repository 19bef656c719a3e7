/*
 * Reads the boolean stored in a config snapshot's values under the rollout key's name.
 */
package unnamed;

public abstract class ConfigUtils {

    public static final boolean isRolloutEnabled(ConfigSnapshot $this$isRolloutEnabled) {
        return $this$isRolloutEnabled.getValues().getBoolean(SemanticsPropertyKeys.ROLLOUT_KEY.getName());
    }

}
