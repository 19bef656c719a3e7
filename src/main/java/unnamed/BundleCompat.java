/*
 * Puts an IBinder into a Bundle under a key by calling Bundle.putBinder directly.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

public abstract class BundleCompat {
  public static void putBinder(Bundle bundle, String key, IBinder binder) {
    bundle.putBinder(key, binder);
  }
}
