/*
 * Asks the module for AppPreferences built from the given context and checks the result with
 * NullChecks.checkProvided before casting it.
 */
package unnamed;

import android.content.Context;

public abstract class ContextResolver implements ProviderFactory {
   public static AppPreferences resolveWithContext(PreferencesModule module, Context context) {
      return (AppPreferences)NullChecks.checkProvided(module.provide(context));
   }
}
