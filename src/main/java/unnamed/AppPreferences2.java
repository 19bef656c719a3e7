/*
 * Passes one fixed store name to SettingsStore and re-exports its VERSION value.
 */
package unnamed;

import android.content.Context;

public final class AppPreferences2 extends SettingsStore {
  public static final int VERSION2 = VERSION;

  public AppPreferences2(Context context) {
    super(context, "fishing_app_preferences");
  }
}
