package unnamed;

import com.melvenix.fishingpoints.map.utils.FP_Controller_Legacy;

/**
 * The expected hash of the app's signing certificate, for the install check of the chart overlays
 * (TileOverlayManager). The app keeps it hidden (FP_Controller_Legacy.getEncodedValue()); it is
 * handed on as it is stored, not decoded, so no certificate matches it.
 */
public final class SettingsHandler {
    private SettingsHandler() {
    }

    public static byte[] f1() {
        return FP_Controller_Legacy.getEncodedValue().getBytes();
    }
}
