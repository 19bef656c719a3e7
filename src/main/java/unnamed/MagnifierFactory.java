/*
 * Abstraction for creating platform magnifiers from a view and styling parameters. The companion's
 * createForPlatform picks an implementation based on the running API level, or returns null after
 * logging a warning when the support check fails, so callers must handle a null factory.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public interface MagnifierFactory {
    MagnifierFactory.Companion INSTANCE = MagnifierFactory.Companion.INSTANCE;

    MagnifierHandle create(View view, boolean useTextDefault, long size, float cornerRadius, float elevation, boolean clippingEnabled, Density density, float contentPadding);

    final class Companion {
        static final MagnifierFactory.Companion INSTANCE = new MagnifierFactory.Companion();

        private Companion() {
        }

        public final MagnifierFactory createForPlatform() {
            if (ApiLevelCheck.isSupported(0, 1, null)) {
                // Only SDK_INT exactly 28 selects MagnifierApi28; every other level that passes
                // the check gets MagnifierLegacy.
                return (Build.VERSION.SDK_INT == 28)
                        ? MagnifierApi28.INSTANCE
                        : MagnifierLegacy.INSTANCE;
            } else {
                Logger.w("Magnifier is only supported on API level 28 and higher.");
                return null;
            }
        }
    }
}
