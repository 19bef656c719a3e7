/*
 * Casts an opaque token back to the platform ScrollCaptureCallback type.
 */
package unnamed;

import android.view.ScrollCaptureCallback;

public abstract class ScrollCaptureCompat {

  public static ScrollCaptureCallback toScrollCaptureCallback(Object token) {
    return (ScrollCaptureCallback) token;
  }
}
