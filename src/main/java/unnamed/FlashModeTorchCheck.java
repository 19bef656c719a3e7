/*
 * Decides whether torch flash mode should be used for 3A updates. It looks up the device's
 * TorchFlashRequiredFor3aUpdateQuirk once, at construction, and logs every answer it gives.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;

public class FlashModeTorchCheck {
    private final TorchFlashRequiredFor3aUpdateQuirk torchQuirk;

    public FlashModeTorchCheck(Quirks deviceQuirks) {
        torchQuirk = (TorchFlashRequiredFor3aUpdateQuirk) deviceQuirks.get(
                TorchFlashRequiredFor3aUpdateQuirk.class);
    }

    public boolean shouldUseFlashModeTorch() {
        // False whenever the device has no such quirk recorded; otherwise the quirk itself
        // decides.
        boolean r = torchQuirk != null && torchQuirk.isFlashModeTorchRequired();
        CameraLogger.log("UseFlashModeTorchFor3aUpdate",
                "shouldUseFlashModeTorch: " + r);
        return r;
    }
}
