/*
 * Picks a flash mode from three inputs and draws an overlay that emits t51.b content only while
 * isVisible is true. ScreenFlashOverlay records in $dirty whether its two arguments changed, may
 * skip its body, and registers a restart lambda that re-enters through
 * ScreenFlashOverlayWithChangedFlags.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class CameraScreenFlashKt {
    /**
     * A nonzero sharedCameraFlashMode returns fishIdFlashMode unchanged. Only a zero shared mode
     * reaches the other checks: (1, 0, true) gives 3, while (2, 0, true) and (1, 0, false) both
     * give 2.
     */
    public static final int resolveFlashMode(int fishIdFlashMode, int sharedCameraFlashMode, boolean isFishIdOnlyCapture) {
        if (sharedCameraFlashMode != 0) {
            return fishIdFlashMode;
        }
        if (isFishIdOnlyCapture && fishIdFlashMode != 2) {
            return 3;
        }
        return 2;
    }

    public static Unit ScreenFlashOverlayWithChangedFlags(boolean isVisible, c2a modifier, int $changed, int $default, jz2 composer, int changed) {
        ScreenFlashOverlay(isVisible, modifier, composer, dsc.a($changed | 1), $default);
        return Unit.INSTANCE;
    }

    public static final void ScreenFlashOverlay(boolean isVisible, c2a modifier, jz2 $composer, int $changed, int $default) {
        int $dirty;
        c2a modifier2;
        jz2 $composer3 = $composer.i(1121668132);
        int $dirty2 = $changed;
        if (($changed & 6) == 0) {
            $dirty2 |= $composer3.a(isVisible) ? 4 : 2;
        }
        if (($default & 2) != 0) {
            $dirty = $dirty2 | 48;
            modifier2 = modifier;
        } else if (($changed & 48) == 0) {
            modifier2 = modifier;
            $dirty = $dirty2 | ($composer3.V(modifier2) ? 32 : 16);
        } else {
            modifier2 = modifier;
            $dirty = $dirty2;
        }
        // 19 keeps bit 0 and the low bit of each argument's two-bit slot. q receives false only
        // when $dirty & 19 is 18, for example when a and V both returned false and bit 0 is clear,
        // and then N() runs instead of the body.
        if ($composer3.q(($dirty & 19) != 18, $dirty & 1)) {
            if (($default & 2) != 0) {
                modifier2 = c2a.Xo;
            }
            if (yz2.j()) {
                yz2.m(1121668132, $dirty, -1, "com.melvenix.fishingpoints.fishid.ui.components.ScreenFlashOverlay (CameraScreenFlash.kt:105)");
            }
            if (isVisible) {
                $composer3.W(769861880);
                c2a backgroundModifier = dq0.d(kae.e(modifier2, 0.0f, 1, null), nh2.b.h(), null, 2, null);
                t51.b(backgroundModifier, $composer3, 0);
                $composer3.Q();
            } else {
                $composer3.W(769990654);
                $composer3.Q();
            }
            if (yz2.j()) {
                yz2.l();
            }
        } else {
            $composer3.N();
        }
        rmd endRestartGroup = $composer3.l();
        if (endRestartGroup != null) {
            c2a modifier3 = modifier2;
            // The lambda captures the original $changed and $default rather than $dirty, so the
            // rerun repeats both argument checks.
            endRestartGroup.a((Function2<jz2, Integer, Unit>) (($composer4, changed) -> {
                return ScreenFlashOverlayWithChangedFlags(isVisible, modifier3, $changed, $default, $composer4, changed);
            }));
        }
    }
}
