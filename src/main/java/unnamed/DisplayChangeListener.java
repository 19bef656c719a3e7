/*
 * Listens for display events and, on each display change, submits a new ScreenSizeUpdater to a
 * shared executor; added and removed displays are ignored.
 */
package unnamed;

import android.hardware.display.DisplayManager;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
  @Override
  public final void onDisplayAdded(int displayId) {
  }

  @Override
  public final void onDisplayChanged(int displayId) {
    ads_mobile_sdk.ContextAndroid.executor.submit(new ScreenSizeUpdater());
  }

  @Override
  public final void onDisplayRemoved(int displayId) {
  }
}
