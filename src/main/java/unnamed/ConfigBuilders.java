/*
 * Builds a SettingsConfig: creates a default builder for enabled, lets the initializer configure
 * it, then calls build.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class ConfigBuilders {
   public static final SettingsConfig build(boolean enabled, Function1 initializer) {
      SettingsConfig.Builder builder = new SettingsConfig.DefaultBuilder(enabled);
      initializer.invoke(builder);
      return builder.build();
   }
}
