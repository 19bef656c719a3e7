package unnamed;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

/**
 * TargetConfig stores options which can be used to identify the class or the name of
 * the target.
 */
public interface TargetConfig extends ReadableConfig {
    /**
     * Option: camerax.core.target.name
     * <p>Name of the target class which provides a human-readable name for the class.
     *
     * @return The human-readable target name from the configuration.
     */
    default String getTargetName() {
        return retrieveOption(NAME_OPTION);
    }

    /**
     * Same as {@link #getTargetName()} except it returns the value of the Option if it
     * exists, or {@code valueIfMissing} if it does not.
     */
    default String getTargetNameOrDefault(String valueIfMissing) {
        return retrieveOption(NAME_OPTION, valueIfMissing);
    }

    Config.Option<String> NAME_OPTION = Config.Option.create("camerax.core.target.name", String.class);
    Config.Option<Class<?>> CLASS_OPTION = Config.Option.create("camerax.core.target.class", Class.class);
}
